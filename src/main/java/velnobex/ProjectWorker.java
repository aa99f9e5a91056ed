package velnobex;

public final class ProjectWorker extends Thread
{
    /**
     * Mode 0 runs the full download and mode 1 runs only the task-1 pass. Modes 2 and 3 each run
     * one task of that kind, and other values do nothing.
     */
    public ProjectWorker(ProjectSession session, int mode)
    {
        project = session;
        this.mode = mode;
    }

    public final void run()
    {
        switch(mode)
        {
        default:
            break;

        case 0:
            int count = project.settings.siteCount;
            // At most 100 workers are created per item, even if threadCount is larger.
            int workerCount = Math.min(project.settings.threadCount, 100);
            // A failed startRun returns without logging or calling finish.
            if(!project.startRun())
                return;
            project.appendLogEntry(0, "");
            project.fireProgress(-1);
            project.updateStats();
            // Items run one after another. Each item gets workerCount new workers, which are all started and
            // then all joined before the next item begins.
            for(int k = 0; k < count; k++)
            {
                project.currentIndex = k;
                int l = 0;
                // An interrupt while waiting drops the rest of that item's joins and moves on to
                // the next item.
                try
                {
                    do
                    {
                        if(l >= workerCount)
                            break;
                        project.workers[l] = new SessionTask(project, 0, k, l);
                        l++;
                    } while(true);
                    // Worker 0 starts last: it restarts any worker it finds not alive, which
                    // would include one created here but not yet started.
                    for(int i = workerCount - 1; i >= 0; i--)
                        project.workers[i].start();

                    for(int i = 0; i < workerCount; i++)
                        project.workers[i].join();

                    // Slots from workerCount up to threadCount are not filled here, but any thread found
                    // there is waited for too.
                    for(int i = workerCount; i < project.settings.threadCount; i++)
                    {
                        if(project.workers[i] != null)
                            project.workers[i].join();
                    }

                }
                catch(InterruptedException interruptedexception)
                {
                    // continue with the next item
                }
            }

            project.fireProgress(-2);
            // The entry code depends on whether the run was cancelled or stopped.
            project.appendLogEntry(!project.cancelled && project.stopReason == 0 ? 1 : 2, "");
            project.appendLogEntry(3, "");
            if(project.isResumable())
            {
                ProgressDialog progressdialog = new ProgressDialog(project.mainFrame);
                progressdialog.message = "Converting Links in " + ProgressDialog.countdownMarker + " seconds...";
                progressdialog.counter = 0;
                progressdialog.maxCount = 5;
                progressdialog.step = 1;
                // The countdown runs 5 steps of 1. The link pass runs only if the dialog reports
                // that it finished.
                progressdialog.startCountdown(false);
                progressdialog.show();
                if(progressdialog.isFinished())
                    runPhaseOne();
            }
            // finish runs whether or not the link pass ran.
            project.finish();
            break;

        case 1:
            runPhaseOne();
            break;

        case 2:
            try
            {
                SessionTask taskthread = new SessionTask(project, 2, 0, 0);
                taskthread.start();
                taskthread.join();
            }
            catch(InterruptedException interruptedexception1) { }
            break;

        case 3:
            try
            {
                SessionTask taskthread1 = new SessionTask(project, 3, 0, 0);
                taskthread1.start();
                taskthread1.join();
            }
            catch(InterruptedException interruptedexception2) { }
            break;
        }
    }

    private void runPhaseOne()
    {
        try
        {
            SessionTask taskthread = new SessionTask(project, 1, 0, 0);
            taskthread.start();
            taskthread.join();
        }
        catch(InterruptedException interruptedexception) { }
    }

    private ProjectSession project;
    private int mode;
}
