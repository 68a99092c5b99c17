/*
 * Runnable that shows the given toast when a Handler runs it.
 */
package cn.com.veltavia.flow.notice;

final class ShowToastTask implements Runnable {
    private BaseToast toast;

    ShowToastTask(BaseToast baseToast) {
        toast = baseToast;
    }

    @Override
    public final void run() {
        toast.show();
    }
}
