package androidx.core.app;

/**
 * A JobIntentService whose dequeue survives the SecurityException that JobParameters can throw
 * when the job was already finished by the system; the work is then simply over. It sits in
 * androidx.core.app because dequeueWork is package-private there.
 */
public abstract class SafeJobIntentService extends JobIntentService {
    @Override
    GenericWorkItem dequeueWork() {
        try {
            return super.dequeueWork();
        } catch (SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }
}
