package com.fenletix.supreme.wrapper;

/**
 * "platform" wrapper for the host's "openMiniProgram" method.
 */
public class MiniProgramWrapper extends ProcessorWrapper {

    public MiniProgramWrapper() {
        super("openMiniProgram");
    }
}
