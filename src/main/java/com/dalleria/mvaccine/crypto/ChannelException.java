/*
 * Checked exception for session-channel failures; it carries no message, a text message, or a
 * numeric error code stored as its decimal text.
 */
package com.dalleria.mvaccine.crypto;

public final class ChannelException extends Exception {

    private static final long serialVersionUID = 1L;



    //####################################################################
    public ChannelException() {
    }



    //####################################################################
    public ChannelException(String strerr) {
        super(strerr);
    }



    //####################################################################
    public ChannelException(int errcode) {
        // Only the decimal text of the code is kept. For example, -207 becomes the message "-207",
        // so a caller who needs the number must parse getMessage().
        super(Integer.toString(errcode));
    }

}
