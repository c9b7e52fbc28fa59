package prirenia.greenfresh.Other;

import prirenia.greenfresh.Common.CommonClass;

/**
 * Process-wide handler: logs the failing thread and throwable, clears the cache, then hands the
 * throwable on to the handler that was the default before this one was made.
 */
public class UnCaughtException implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        CommonClass.print_Log_d("OutOfMemoryError_1", thread.toString() + " " + e.toString());
        try {
            CommonClass.initializeLoader();
            CommonClass.deleteCache();
            CommonClass.print_Log_d("OutOfMemoryError_2", thread.toString() + " " + e.toString());
        } catch (OutOfMemoryError outOfMemoryError) {
            CommonClass.print_Log_d("OutOfMemoryError_4", thread.toString() + " " + e.toString());
            CommonClass.print_Log_d("OutOfMemoryError_5", outOfMemoryError.toString());
            outOfMemoryError.printStackTrace();
        } catch (Exception ex) {
            CommonClass.print_Log_d("OutOfMemoryError_6", ex.toString());
            ex.printStackTrace();
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, e);
        }
    }
}
