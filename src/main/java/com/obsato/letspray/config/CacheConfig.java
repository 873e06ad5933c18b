/*
 * Stores the mosque list and two contact lists, enabled and disabled, as JSON strings in an ACache
 * store under fixed keys, and reads them back wrapped in BehaviorSubjects. Saves go through static
 * methods that run on AsyncTasks in the thread-pool executor, so they return before the write ends
 * and several may run at once. Reads are instance methods that parse on the calling thread and
 * emit the result at once, so a subscriber that comes later still gets it. Each save replaces the
 * whole string under its key.
 */
package com.obsato.letspray.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.obsato.letspray.models.MosqueInformation;
import com.obsato.letspray.ui.fragments.contacts.BaseContacts;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import io.reactivex.subjects.BehaviorSubject;

import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.afinal.simplecache.ACache;

public class CacheConfig {
    /**
     * The isEnable flag chooses between these two keys both when saving and when reading contacts.
     */
    private static final String TAG_ENABLED_CONTACTS = "TAG_ENABLED_CONTACTS";
    private static final String TAG_DISABLED_CONTACTS = "TAG_DISABLED_CONTACTS";

    private final Context context;
    /**
     * One subject per instance: each getMosquesListData call pushes the freshly read list into it,
     * so subscribers from earlier calls also receive reloads.
     */
    private BehaviorSubject<List<MosqueInformation>> behaviorMosquesCacheSubject;
    private static final String TAG_MOSQUES = "TAG_MOSQUES";

    protected CacheConfig(Context context) {
        this.context = context;

        behaviorMosquesCacheSubject = BehaviorSubject.create();
    }

    public static CacheConfig create(Context context) {

        return new CacheConfig(context);
    }

    /**
     * No completion is reported, so a read made right after this call may still see the previous
     * list.
     */
    public static void saveMosquesListData(Context context, List<MosqueInformation> data) {
        new SaveMosquesListAsync(context, data).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void saveContactsListData(Context context, List<BaseContacts.Contact> data, boolean isEnable) {
        new SaveContactsListAsync(context, data, isEnable).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static void saveMosquesList(Context context, List<MosqueInformation> dataList) {
        // A null or empty list is skipped, so the previous mosque cache stays; this method cannot
        // clear it.
        if (dataList == null || dataList.size() == 0) {
            return;
        }

        Gson gson = new GsonBuilder().create();

        // The TypeToken keeps the element type List<MosqueInformation>, which erasure would drop
        // from a plain class literal.
        Type resultType = new TypeToken<List<MosqueInformation>>() {
        }.getType();
        String jsonMosques = gson.toJson(dataList, resultType);

        ACache.get(context).put(TAG_MOSQUES, String.valueOf(jsonMosques));
    }

    private static void saveContactsList(Context context, List<BaseContacts.Contact> dataList, boolean isEnable) {
        // An empty list is saved too, so contacts that left this list do not stay cached in it.
        if (dataList == null) {
            return;
        }

        Gson gson = new GsonBuilder().create();

        // The JSON is built from copies with selected reset to false, so the caller's objects,
        // which a screen may show, keep their selection.
        List<BaseContacts.Contact> contactList = new LinkedList<>();
        for (final BaseContacts.Contact contact : dataList) {
            BaseContacts.Contact copy = gson.fromJson(gson.toJson(contact), BaseContacts.Contact.class);
            copy.setSelected(false);
            contactList.add(copy);
        }

        Type resultType = new TypeToken<List<BaseContacts.Contact>>() {
        }.getType();
        String jsonContacts = gson.toJson(contactList, resultType);

        // For isEnable true the JSON goes under TAG_ENABLED_CONTACTS, otherwise under
        // TAG_DISABLED_CONTACTS.
        ACache.get(context).put(isEnable?TAG_ENABLED_CONTACTS:TAG_DISABLED_CONTACTS, String.valueOf(jsonContacts));
    }

    public BehaviorSubject<List<MosqueInformation>> getMosquesListData() {
        behaviorMosquesCacheSubject.onNext(getMosquesCachedData());
        return behaviorMosquesCacheSubject;
    }

    public BehaviorSubject<List<BaseContacts.Contact>> getContactsListData(boolean isEnable) {
        // Unlike the mosque subject, this one is new for each call, so a later read never reaches
        // earlier subscribers.
        BehaviorSubject<List<BaseContacts.Contact>> behaviorContactsCacheSubject = BehaviorSubject.create();
        behaviorContactsCacheSubject.onNext(getContactsCachedData(isEnable));
        return behaviorContactsCacheSubject;
    }

    private List<MosqueInformation> getMosquesCachedData() {
        String cacheData = ACache.get(context).getAsString(TAG_MOSQUES);
        Gson gson = new GsonBuilder().create();
        List<MosqueInformation> mosqueItems;

        if (cacheData == null || cacheData.isEmpty()) {
            // A missing or empty entry gives an empty LinkedList, while stored data comes back
            // from Arrays.asList as a fixed-size list whose add and remove throw.
            return new LinkedList<>();
        }

        JsonReader reader = new JsonReader(new StringReader(cacheData));
        // Lenient mode lets Gson read JSON that strict parsing would reject.
        reader.setLenient(true);

        Log.i("TAG_JSON", "data : " + cacheData);
        mosqueItems = Arrays.asList(gson.fromJson(reader, MosqueInformation[].class));

        return mosqueItems;
    }

    private List<BaseContacts.Contact> getContactsCachedData(boolean isEnable) {
        String cacheData = ACache.get(context).getAsString(isEnable?TAG_ENABLED_CONTACTS:TAG_DISABLED_CONTACTS);
        Gson gson = new GsonBuilder().create();
        List<BaseContacts.Contact> contactDataItems;

        if (cacheData == null || cacheData.isEmpty()) {
            return new LinkedList<>();
        }

        Log.i("TAG_JSON", "data : " + cacheData);
        JsonReader reader = new JsonReader(new StringReader(cacheData));
        reader.setLenient(true);
        // Same lenient array parse as for mosques, so the result is also a fixed-size list.
        contactDataItems = Arrays.asList(gson.fromJson(reader, BaseContacts.Contact[].class));

        return contactDataItems;
    }

    /**
     * Runs saveContactsList off the main thread and holds its Context and list until
     * doInBackground ends.
     */
    private static class SaveContactsListAsync extends AsyncTask<Void, Void, Void> {
        @SuppressLint("StaticFieldLeak")
        private Context context;
        private final List<BaseContacts.Contact> data;
        private boolean isEnable;

        public SaveContactsListAsync(Context context, List<BaseContacts.Contact> data, boolean isEnable) {
            this.context = context;
            this.data = data;
            this.isEnable = isEnable;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // data is the caller's own list, so changing it before this runs changes what is
            // saved.
            saveContactsList(context, data, isEnable);
            return null;
        }
    }

    private static class SaveMosquesListAsync extends AsyncTask<Void, Void, Void> {
        @SuppressLint("StaticFieldLeak")
        private Context context;
        private final List<MosqueInformation> data;

        public SaveMosquesListAsync(Context context, List<MosqueInformation> data) {
            this.context = context;
            this.data = data;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            saveMosquesList(context, data);
            return null;
        }
    }
}
