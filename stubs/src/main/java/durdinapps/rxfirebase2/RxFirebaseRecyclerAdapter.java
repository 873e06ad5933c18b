/* Stand-in for RxFirebase2's RxFirebaseRecyclerAdapter: a RecyclerView adapter kept in step with child events of
 * a Firebase Realtime Database query, each item read into the given class. */
package durdinapps.rxfirebase2;

import android.support.v7.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.List;

public abstract class RxFirebaseRecyclerAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {
    private final Class<T> itemClass;
    private final List<String> keys = new ArrayList<>();
    private final List<T> items = new ArrayList<>();

    public RxFirebaseRecyclerAdapter(Class<T> itemClass) {
        this.itemClass = itemClass;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** Adds, replaces, removes or moves the event's item; added and moved items go after their previous sibling
     * when it is listed, else at the end. */
    public void manageChildItem(RxFirebaseChildEvent<DataSnapshot> event) {
        String key = event.getKey();
        T item = event.getValue().getValue(itemClass);
        int index = keys.indexOf(key);
        switch (event.getEventType()) {
            case ADDED:
                if (index >= 0) return;
                index = place(event.getPreviousChildName());
                keys.add(index, key);
                items.add(index, item);
                notifyItemInserted(index);
                itemAdded(item, key, index);
                break;
            case CHANGED:
                if (index < 0) return;
                T old = items.set(index, item);
                notifyItemChanged(index);
                itemChanged(old, item, key, index);
                break;
            case REMOVED:
                if (index < 0) return;
                keys.remove(index);
                items.remove(index);
                notifyItemRemoved(index);
                itemRemoved(item, key, index);
                break;
            case MOVED:
                if (index < 0) return;
                keys.remove(index);
                items.remove(index);
                int to = place(event.getPreviousChildName());
                keys.add(to, key);
                items.add(to, item);
                notifyItemMoved(index, to);
                itemMoved(item, key, index, to);
                break;
        }
    }

    private int place(String previousChildName) {
        int previous = previousChildName == null ? -1 : keys.indexOf(previousChildName);
        return previous >= 0 ? previous + 1 : keys.size();
    }

    protected abstract void itemAdded(T item, String key, int position);

    protected abstract void itemChanged(T oldItem, T newItem, String key, int position);

    protected abstract void itemRemoved(T item, String key, int position);

    protected abstract void itemMoved(T item, String key, int fromPosition, int toPosition);
}
