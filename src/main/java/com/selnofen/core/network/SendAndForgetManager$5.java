package com.selnofen.core.network;

import com.selnofen.core.io.JsonRequestItem;

/**
 * Runs after the retry delay and attempts the next send
 */
final class SendAndForgetManager$5 implements Runnable {

    private SendAndForgetManager manager;

    SendAndForgetManager$5(SendAndForgetManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {

        // This clears the flag that the $4 error path left set, so the compare-and-set below can
        // claim it again. Without this step, no later attempt could send.
        manager.isSending.set(false);

        // Applies the same checks as the $3 attempt: stop if not running or offline.
        switch (!manager.isRunning.get() ? 'I' : 'P') {
            default:
                switch (!manager.isConnected.get() ? '\"' : 20) {
                    default:
                        switch (!manager.isSending.compareAndSet(false, true) ? 'W' : ']') {
                            default:
                                String key = manager.requestFolder.getOldestValidKey();
                                switch (key != null ? 12 : '\"') {
                                    case 12:
                                        JsonRequestItem item = (JsonRequestItem) manager.requestFolder.peek(key);
                                        switch (item == null ? 'T' : 28) {
                                            case 28:
                                                // The same item can come back here, and once its
                                                // retry count reaches the limit its isValid returns
                                                // false.
                                                PostRequestWithJsonResponse response = new PostRequestWithJsonResponse(item.getUrl(), item.getJsonData(), new SendAndForgetManager$4(manager, key, item), true);
                                                manager.networkManager.addToRequestQueue(response, SendAndForgetManager.decodeString((byte) -SendAndForgetManager.encodedStrings[459], SendAndForgetManager.encodedStrings[252], (short) 222));
                                                break;
                                            case 'T':
                                                manager.isSending.set(false);
                                                break;
                                        }
                                        break;
                                    case '\"':
                                        // No valid item is left, so the flag is released.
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
