/*
 * A Thread subclass whose every constructor passes the new thread to NxExceptionManager's
 * registerUncaughtExceptionHandler before the thread is started.
 */
package com.callalin.nexonanalyticssdk.thread;

import com.callalin.nexonanalyticssdk.exception.NxExceptionManager;

/**
 * Thread 클래스의 구현체
 * 생성 시 NxExceptionManager 에 uncaught exception handler 를 등록함.
 */
public class NxDefaultThread extends Thread {
    public NxDefaultThread() {
        super();
        NxExceptionManager nxExceptionManager = NxExceptionManager.getInstance();
        nxExceptionManager.registerUncaughtExceptionHandler(this);
    }

    public NxDefaultThread(Runnable target, String name) {
        // Delegates with a null group and a stack size of 0, so registration happens once, inside
        // the four-argument constructor.
        this(null, target, name, 0);
    }

    public NxDefaultThread(String name) {
        this(null, null, name, 0);
    }

    public NxDefaultThread(ThreadGroup group, Runnable target, String name, long stackSize) {
        super(group, target, name, stackSize);
        NxExceptionManager nxExceptionManager = NxExceptionManager.getInstance();
        nxExceptionManager.registerUncaughtExceptionHandler(this);
    }
}
