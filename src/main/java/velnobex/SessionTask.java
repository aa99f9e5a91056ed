package velnobex;

// helper class to run functions in another thread
public final class SessionTask extends Thread {
    /**
     * The operation code selects the job: 0 runs downloads for one item, 1 refreshes all, 2 and 3
     * print items with true or false. Unknown codes do nothing.
     */
    private ProjectSession owner;
    private int operation;
    private int flag;
    private int index;

    public SessionTask(ProjectSession owner, int operation, int index, int flag) {
        this.owner = owner;
        this.operation = operation;
        this.flag = flag;
        this.index = index;
    }

    public final void run() {
        switch (operation) {
            case 0:
                // index must be valid for settings.startUrls. The flag is passed through, and flag 0
                // also sets the third argument to true.
                owner.runDownloads(owner.settings.startUrls[index], flag, flag == 0);
                break;
            case 1:
                owner.scanSites();
                break;
            case 2:
                owner.printItems(true);
                break;
            case 3:
                owner.printItems(false);
                break;
        }
    }
}
