/*
 * Sends a file-descriptor error level to native code in sncandroidshim as the enum ordinal,
 * DISABLED 0 through FATAL 3.
 */
package com.callalin.dominations;

public class FDSANController
{
    public enum FDSANErrorLevel {
        DISABLED,
        WARN_ONCE,
        WARN_ALWAYS,
        FATAL
    };

    static {
        System.loadLibrary("sncandroidshim");
      }

    public void setFileDescriptorErrorLevel(FDSANErrorLevel errorLevel)
    {
        setFileDescriptorErrorLevel(errorLevel.ordinal());
    }

    private native void setFileDescriptorErrorLevel(int errorLevel);

}
