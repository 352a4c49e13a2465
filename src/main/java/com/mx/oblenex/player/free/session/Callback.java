/*
 * Listener with two outcomes: a confirm and a cancel signal.
 */
package com.mx.oblenex.player.free.session;

public interface Callback {

    public void onConfirm();
    
    public void onCancel();
}
