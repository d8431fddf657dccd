/*
 * Maps job tags to jobs for the job library, recognising only tags that begin with the
 * notification job's prefix.
 */
package axis.android.sdk.app.notification;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class NotificationJobCreator implements JobCreator{

    @Override
    public Job create(String tag) {
        if(tag.startsWith(ShowNotificationJob.TAG_PREFIX)) {
            return new ShowNotificationJob();
        }
        // Unrecognised tags get null, which tells the job library that this creator does not
        // handle them.
        return null;
    }
}
