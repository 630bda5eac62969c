package com.selnofen.core.network;

import com.selnofen.core.io.JsonRequestItem;

/**
 * One send attempt. It does nothing unless the manager is running, connected, and able to claim
 * the isSending flag.
 */
final class SendAndForgetManager$3 implements Runnable {

    private SendAndForgetManager manager;

    SendAndForgetManager$3(SendAndForgetManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {

        switch (!manager.isRunning.get() ? 'I' : 'P') {
            default:
                switch (!manager.isConnected.get() ? '\"' : 20) {
                    default:
                        // The compare-and-set claims the single in-flight slot, and a caller that
                        // loses does nothing.
                        switch (!manager.isSending.compareAndSet(false, true) ? 'W' : ']') {
                            default:

                                String key = manager.requestFolder.getOldestValidKey();
                                switch (key != null ? 12 : '\"') {
                                    case 12:

                                        JsonRequestItem item = (JsonRequestItem) manager.requestFolder.peek(key);
                                        switch (item == null ? 'T' : 28) {
                                            case 28:

                                                PostRequestWithJsonResponse request = new PostRequestWithJsonResponse(item.getUrl(), item.getJsonData(), new SendAndForgetManager$4(manager, key, item), true);
                                                // The flag stays set here. The $4 callback releases
                                                // it when the request finishes or fails.
                                                manager.networkManager.addToRequestQueue(request, SendAndForgetManager.decodeString((byte) -SendAndForgetManager.encodedStrings[459], SendAndForgetManager.encodedStrings[252], (short) 222));
                                                break;

                                            case 'T':
                                                manager.isSending.set(false);
                                                break;
                                        }
                                        break;
                                    default:
                                        // Nothing valid is left to send, so the flag is released
                                        // for the next attempt.
                                        manager.isSending.set(false);
                                        break;
                                }
                                break;
                            case 'W':
                                break;
                        }
                        break;
                    case '\"':
                        break;
                }
                break;
            case 'I':
                break;
        }
    }
}
