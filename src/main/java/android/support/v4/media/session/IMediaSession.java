/*
 * Declares a Binder interface with the Stub and Proxy pair used for Android IPC. asInterface
 * returns the in-process implementation when the binder has one registered under the descriptor
 * string. Otherwise it wraps the binder in a Proxy, whose only behavior is handing back the binder
 * it wraps.
 */
package android.support.v4.media.session;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IMediaSession extends IInterface {

    abstract class Stub extends Binder
            implements IMediaSession {

        public static IMediaSession asInterface(final IBinder obj) {
            final IMediaSession result;
            // A null binder yields null rather than a proxy.
            if (obj == null) {
                result = null;
            } else {
                final IInterface localInterface = obj.queryLocalInterface("android.support.v4.media.session.IMediaSession");
                if (localInterface instanceof IMediaSession) {
                    result = (IMediaSession) localInterface;
                } else {
                    // Remote binder: wrap it in a proxy
                    result = new Proxy(obj);
                }
            }
            return result;
        }


        private static class Proxy
                implements IMediaSession {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }
        }
    }
}
