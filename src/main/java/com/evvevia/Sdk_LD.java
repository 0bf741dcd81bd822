/*
 * Singleton bridge for the top-up flow: init must be given the GameScreen before any other call,
 * because every message method reaches the network and buffers through gs.gameWorld. sendOrderMsg
 * sends message 600 with two ints, and processMsg handles the 600 reply, opening the returned URL
 * in ShowWebViewActivity on success. sendListMsg sends a 601 request with an empty payload.
 */
package com.evvevia;

import android.content.Intent;
import android.os.Bundle;

import j2ab.android.app.J2ABMIDletActivity;
import j2ab.android.app.ShowWebViewActivity;

public class Sdk_LD  {
    
    private static Sdk_LD sdk = new Sdk_LD();
    private GameScreen gs;
    private String url = "";
    public int pkid = 0;
    /**
     * Amount table indexed by the kind argument of sendOrderMsg; nothing in this class assigns it,
     * so it must be set before an order is sent.
     */
    public int[] money;
    public static String[] str = null;
    
    public static Sdk_LD getInstance() {
    	return sdk;
    }
    
    /**
     * The URL travels as the "url" extra of the intent, and request code 0 is passed to
     * startActivityForResult.
     */
    public void getWebView(final String url) {
    	Intent intent = new Intent(J2ABMIDletActivity.DEFAULT_ACTIVITY, ShowWebViewActivity.class);
    	Bundle bd = new Bundle();
    	bd.putString("url", url);
    	intent.putExtras(bd);
    	J2ABMIDletActivity.DEFAULT_ACTIVITY.startActivityForResult(intent, 0);
    }

    public void init(GameScreen gs) {
        this.gs = gs;
    }

    public void processMsg(int type) {
        switch (type) {
            case 600: {// 充值回复
                gs.gameWorld.setLoadingState(GameWorld.LOADINGBACK);
                // The reply is one validity byte followed by a string. Any value other than 1
                // shows the failure text with the returned string appended instead of opening a
                // page.
                byte isvalid = gs.gameWorld.readBuffer.getByte();
                url = gs.gameWorld.readBuffer.getString();
                gs.gameWorld.setLoadingState(GameWorld.LOADINGBACK);
                if (isvalid == 1) {
                	getWebView(url);
                } else {
                    gs.gameWorld.addmsg("\u7533\u8bf7\u8ba2\u5355\u5931\u8d25" + url);
                }
            }
                break;
        }
    }

    public boolean sendListMsg() {
        gs.gameWorld.setLoadingState(GameWorld.ONLOADING);
        gs.gameWorld.sendBuffer.clearSend();
        return gs.gameWorld.network.SendData(601,
                gs.gameWorld.sendBuffer.toBuffer());
    }

    public boolean sendOrderMsg(int kind, int DNKJB) {
        gs.gameWorld.setLoadingState(GameWorld.ONLOADING);
        gs.gameWorld.sendBuffer.clearSend();
        // Payload order is DNKJB first, then money[kind]. A kind outside money's range throws
        // before SendData runs, after the loading state has already been set.
        gs.gameWorld.sendBuffer.putInt(DNKJB);
        gs.gameWorld.sendBuffer.putInt(money[kind]);
        return gs.gameWorld.network.SendData(600,
                gs.gameWorld.sendBuffer.toBuffer());
    }
}
