/*
 * Routes ThreadTask work either to the Android main looper or to one shared background looper
 * thread, through two Handlers built once when the class loads. The run-or-post methods first
 * compare the caller's looper with the main looper and either run the task inline or post it.
 * Every post goes through getMainHandler or getBackgroundHandler. An Error thrown while posting,
 * or while creating the background thread, is caught and handed to ErrorReporter.report instead of
 * reaching the caller. The two static counters, flowCounter and flowState, are rewritten modulo
 * 128 by many methods and are shared across threads without locking.
 */
package com.ironsource.adqualitysdk.sdk.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public final class ThreadUtils {

    private static int flowCounter = 1;
    private static char[] encodedChars;
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    private static final Handler mainHandler;
    /**
     * Set once from createBackgroundHandler. It stays null when that thread could not be created
     * or started, and getBackgroundHandler then hands back that null.
     */
    private static final Handler backgroundHandler;
    private static int flowState;

    static {
        // encodedChars must exist before decodeString is used, and createBackgroundHandler calls
        // decodeString two lines below, so this call has to come first.
        initEncodedChars();
        mainHandler = new Handler(Looper.getMainLooper());
        backgroundHandler = createBackgroundHandler();
        // On first load flowCounter is 1, so next is 46 and flowState becomes 46. Because 46 is
        // even, the branch below is skipped.
        int next = flowCounter + 45;
        flowState = next % 128;
        if (next % 2 != 0) {
            int fault = 44 / 0;
        }
    }

    public static Handler getMainHandler() {
        int next = flowCounter + 93;
        flowState = next % 128;
        Handler handler;
        if (next % 2 != 0) {
            handler = mainHandler;
            int fault = 77 / 0;
        } else {
            handler = mainHandler;
        }
        return handler;
    }

    public static void runOnMainThread(final ThreadTask threadTask) {
        // On the main thread the task runs synchronously before this method returns. On any other
        // thread it is only queued and runs later.
        if (isMainThread()) {
            int next = flowCounter + 101;
            flowState = next % 128;
            if (next % 2 != 0) {
                threadTask.run();
                Object obj = null;
                obj.hashCode();
                throw null;
            }
            threadTask.run();
            int after = flowState + 121;
            flowCounter = after % 128;
            return;
        }
        postToMainThread(threadTask);
    }

    public static void postToMainThread(final ThreadTask threadTask) {
        int next = flowCounter + 65;
        flowState = next % 128;
        try {
            // Only Error subclasses are caught here; an Exception raised by post still reaches the
            // caller.
            getMainHandler().post(threadTask);
        } catch (Error e) {
            // Reporting is the only effect of a failed post: the task is neither retried nor run.
            ErrorReporter.report(decodeString(new int[]{}, true, "").intern(),
                    decodeString(new int[]{}, false, "").intern(),
                    false);
            return;
        }
        int after = flowState + 97;
        flowCounter = after % 128;
        if (after % 2 == 0) {
            Object obj = null;
            obj.hashCode();
            throw null;
        }
    }

    public static void postDelayedToMainThread(final ThreadTask threadTask, final long j) {
        int next = flowState + 23;
        flowCounter = next % 128;
        try {
            // j is a delay in milliseconds as Handler.postDelayed defines it, and a negative j is
            // treated as zero.
            getMainHandler().postDelayed(threadTask, j);
        } catch (Error e) {
            ErrorReporter.report(decodeString(new int[]{}, true, "").intern(),
                    decodeString(new int[]{}, false, "").intern(),
                    false);
            return;
        }
        int after = flowCounter + 89;
        flowState = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
    }

    public static void runOrPostBackground(final ThreadTask threadTask) {
        int next = flowState + 99;
        flowCounter = next % 128;
        // This is the inverse of runOnMainThread. A call from the main thread is moved off it,
        // while a call from any other thread, including one without a looper, runs inline on the
        // caller.
        if (isMainThread()) {
            int after = flowState + 19;
            flowCounter = after % 128;
            postToBackgroundThread(threadTask);
            return;
        }
        threadTask.run();
    }

    public static void postToBackgroundThread(final ThreadTask threadTask) {
        int next = flowState + 111;
        flowCounter = next % 128;
        int parity = next % 2;
        try {
            if (parity != 0) {
                getBackgroundHandler().post(threadTask);
                return;
            }
            getBackgroundHandler().post(threadTask);
        } catch (Error e) {
            ErrorReporter.report(decodeString(new int[]{}, true, "").intern(),
                    decodeString(new int[]{}, false, "").intern(),
                    false);
            return;
        }
        Object obj = null;
        obj.hashCode();
        throw null;
    }

    public static void postDelayedToBackgroundThread(final ThreadTask threadTask, final long j) {
        int next = flowCounter + 93;
        flowState = next % 128;
        try {
            // If backgroundHandler is null, this raises a NullPointerException, which is not an
            // Error and so escapes this catch.
            getBackgroundHandler().postDelayed(threadTask, j);
        } catch (Error e) {
            ErrorReporter.report(decodeString(new int[]{}, true, "").intern(),
                    decodeString(new int[]{}, false, "").intern(),
                    false);
            return;
        }
        int after = flowCounter + 39;
        flowState = after % 128;
        if (after % 2 != 0) {
            int fault = 66 / 0;
        }
    }

    public static Handler getBackgroundHandler() {
        int next = flowState + 65;
        int reduced = next % 128;
        flowCounter = reduced;
        if (next % 2 == 0) {
            Object obj = null;
            obj.hashCode();
            throw null;
        }
        Handler handler = backgroundHandler;
        reduced += 125;
        flowState = reduced % 128;
        return handler;
    }

    public static boolean isMainThread() {
        int next = flowCounter + 11;
        flowState = next % 128;
        // Looper.myLooper returns null on a thread that has no looper, and null never equals the
        // main looper, so such threads count as not main.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return true;
        }
        int after = flowState + 5;
        flowCounter = after % 128;
        return false;
    }

    private static Handler createBackgroundHandler() {
        HandlerThread handlerThread;
        try {
            // The thread name comes from decodeString. An Error here skips every start attempt and
            // yields a null handler.
            handlerThread = new HandlerThread(decodeString(new int[]{}, true, "").intern());
        } catch (Error e) {
            ErrorReporter.report(decodeString(new int[]{}, true, "").intern(),
                    decodeString(new int[]{}, false, "").intern(),
                    true);
            return null;
        }
        int next = flowCounter + 79;
        flowState = next % 128;
        // attempt counts only starts that raised an Error; a successful start returns on the first
        // pass.
        int attempt = 0;
        while (true) {
            // Up to three attempts to start the thread and obtain its looper
            if (attempt < 3) {
                Handler handler;
                try {
                    try {
                        handlerThread.start();
                        // getLooper blocks until the new thread has prepared its looper, so the
                        // Handler is bound to a running message loop.
                        handler = new Handler(handlerThread.getLooper());
                    } catch (Error e) {
                        ErrorReporter.report(decodeString(new int[]{}, true, "").intern(),
                                decodeString(new int[]{}, false, "").intern(),
                                true);
                        // Each caught Error uses up one attempt, and after three the loop ends
                        // through the return of null below.
                        attempt++;
                        continue;
                    }
                } catch (Error e) {
                    // Reached when an Error is raised while reporting a failed start; it leaves
                    // the loop for the final report and the null result.
                    break;
                }
                int after = flowState + 103;
                flowCounter = after % 128;
                return handler;
            }
            return null;
        }
        ErrorReporter.report(decodeString(new int[]{}, true, "").intern(),
                decodeString(new int[]{}, false, "").intern(),
                true);
        return null;
    }

    // Rebuilds a string from the encoded char table: optional bit mask, rotation, reversal and shift
    private static String decodeString(int[] params, boolean reverse, String key) {
        try {
            // Each byte of key is a per-character flag: a value of 1 adds one to the doubled char
            // in the masking step.
            byte[] mask = (key != null) ? key.getBytes("") : null;
            String result;
            // DecoderState.index is a shared static loop counter, so the whole decode runs under
            // DecoderState.lock to keep concurrent calls from overwriting it.
            synchronized (DecoderState.lock) {
                // params must hold at least four values: the start offset into encodedChars, then
                // the length, the shift and the rotation.
                int start = params[0];
                int length = params[1];
                int shift = params[2];
                int rotation = params[3];
                char[] source = encodedChars;
                char[] chars = new char[length];
                System.arraycopy(source, start, chars, 0, length);
                if (mask != null) {
                    char[] masked = new char[length];
                    DecoderState.index = 0;
                    char previous = '\0';
                    while (DecoderState.index < length) {
                        if (mask[DecoderState.index] == 1) {
                            // Each output char is twice its input, plus the mask bit, minus the
                            // previous output. For example, inputs 5 and 7 with mask bits 1 and 0
                            // give 11, then 14 - 11 = 3.
                            masked[DecoderState.index] = (char) ((chars[DecoderState.index] << 1) + 1 - previous);
                        } else {
                            masked[DecoderState.index] = (char) ((chars[DecoderState.index] << 1) - previous);
                        }
                        previous = masked[DecoderState.index];
                        DecoderState.index++;
                    }
                    chars = masked;
                }
                if (rotation > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(chars, 0, copy, 0, length);
                    // This is a left rotation by rotation places: with length 5 and rotation 2,
                    // abcde becomes cdeab. rotation must not exceed length.
                    int remainder = length - rotation;
                    System.arraycopy(copy, 0, chars, remainder, rotation);
                    System.arraycopy(copy, rotation, chars, 0, remainder);
                }
                if (reverse) {
                    char[] reversed = new char[length];
                    DecoderState.index = 0;
                    while (DecoderState.index < length) {
                        // Output position i takes input position length - 1 - i, so the first and
                        // last chars trade places.
                        reversed[DecoderState.index] = chars[length - DecoderState.index - 1];
                        DecoderState.index++;
                    }
                    chars = reversed;
                }
                if (shift > 0) {
                    DecoderState.index = 0;
                    while (DecoderState.index < length) {
                        // Subtracts params[2], the same value as shift, from every char. For
                        // example, a shift of 3 turns 'd' into 'a'.
                        chars[DecoderState.index] = (char) (chars[DecoderState.index] - params[2]);
                        DecoderState.index++;
                    }
                }
                result = new String(chars);
            }
            return result;
        } catch (Throwable throwable) {
            // Any checked exception, such as the UnsupportedEncodingException getBytes can throw,
            // leaves unwrapped and undeclared.
            throw sneakyThrow(throwable);
        }
    }

    static void initEncodedChars() {
        // Replaces the table each time it is called; decodeString reads whichever array is current
        // when it takes the lock.
        encodedChars = new char[]{};
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because T is inferred as an unchecked type at the call site, the throwable is rethrown
        // unchanged. The RuntimeException return type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
