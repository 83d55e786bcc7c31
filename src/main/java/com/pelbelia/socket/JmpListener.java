/*
 * Callbacks for a session's connect, disconnect, login result and logout events, and for each
 * message received or sent.
 */
package com.pelbelia.socket;

public interface JmpListener {

    public void onConnected();

    public void onDisconnected();

    public void onLoginFailed();

    public void onLoginSucceeded();

    public void onLogout();

    public void onMessageReceived(Message msg);

    public void onMessageSended(Message msg);

}
