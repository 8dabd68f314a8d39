/*
 * Clears the demo's busy state and tells featureAdapter its data changed. UiMessageHandler
 * schedules it after most messages.
 */
package net.lorneno.android.cloudcam.demo;

class UiRefreshRunnable implements Runnable {
    final UiMessageHandler handler;

    UiRefreshRunnable(UiMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.demo.setBusy(false);
        handler.demo.featureAdapter.notifyDataSetChanged();
    }
}
