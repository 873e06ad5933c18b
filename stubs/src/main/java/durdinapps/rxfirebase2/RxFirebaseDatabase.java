/* Stand-in for RxFirebase2's RxFirebaseDatabase: Firebase Realtime Database listeners as RxJava 2 streams; a
 * stream's listener is removed when it is disposed. */
package durdinapps.rxfirebase2;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.functions.Function;

public class RxFirebaseDatabase {

    /** Every value of the query: now, then after each change. */
    public static Flowable<DataSnapshot> observeValueEvent(Query query) {
        return Flowable.create(emitter -> {
            ValueEventListener l = query.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    emitter.onNext(snapshot);
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    emitter.onError(new Exception(error.getMessage()));
                }
            });
            emitter.setCancellable(() -> query.removeEventListener(l));
        }, BackpressureStrategy.BUFFER);
    }

    /** The value of the query once: emitted when there is data, else completes. */
    public static Maybe<DataSnapshot> observeSingleValueEvent(Query query) {
        return observeSingleValueItemEvent(query).filter(DataSnapshot::exists);
    }

    /** The value of the query once, mapped whether or not there is data there. */
    public static <T> Maybe<T> observeSingleValueEvent(Query query, Function<DataSnapshot, T> mapper) {
        return observeSingleValueItemEvent(query).map(mapper);
    }

    /** The value of the query once, emitted whether or not there is data there. */
    public static Maybe<DataSnapshot> observeSingleValueItemEvent(Query query) {
        return Maybe.create((MaybeEmitter<DataSnapshot> emitter) -> query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                emitter.onSuccess(snapshot);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                emitter.onError(new Exception(error.getMessage()));
            }
        }));
    }

    /** The query's children as they are added, then every change, removal and move. */
    public static Flowable<RxFirebaseChildEvent<DataSnapshot>> observeChildEvent(Query query) {
        return Flowable.create((FlowableEmitter<RxFirebaseChildEvent<DataSnapshot>> emitter) -> {
            ChildEventListener l = query.addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                    emitter.onNext(new RxFirebaseChildEvent<>(snapshot.getKey(), snapshot, previousChildName, RxFirebaseChildEvent.EventType.ADDED));
                }

                @Override
                public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
                    emitter.onNext(new RxFirebaseChildEvent<>(snapshot.getKey(), snapshot, previousChildName, RxFirebaseChildEvent.EventType.CHANGED));
                }

                @Override
                public void onChildRemoved(DataSnapshot snapshot) {
                    emitter.onNext(new RxFirebaseChildEvent<>(snapshot.getKey(), snapshot, null, RxFirebaseChildEvent.EventType.REMOVED));
                }

                @Override
                public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
                    emitter.onNext(new RxFirebaseChildEvent<>(snapshot.getKey(), snapshot, previousChildName, RxFirebaseChildEvent.EventType.MOVED));
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    emitter.onError(new Exception(error.getMessage()));
                }
            });
            emitter.setCancellable(() -> query.removeEventListener(l));
        }, BackpressureStrategy.BUFFER);
    }
}
