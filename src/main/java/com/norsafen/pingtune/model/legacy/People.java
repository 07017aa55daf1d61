/*
 * Keeps an in-memory list of Person rows and tells observers when that list or the friend-request
 * flag changes. The constructor loads the flag from shared preferences and starts a database load.
 * A server fetch goes through ListPingFriendsRequest, and Repository merges its response into the
 * database. The table is then read back, and that result replaces the in-memory list before
 * observableHook notifies. Server errors are only logged, so the list and the database stay as
 * they were.
 */
package com.norsafen.pingtune.model.legacy;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norsafen.pingtune.contactsimport.ListPingFriendsRequest;
import com.norsafen.pingtune.framework.AsyncTaskWrapper;
import com.norsafen.pingtune.framework.AsyncTaskWrapper$ThreadMode;
import com.norsafen.pingtune.framework.NetworkGateway;
import com.norsafen.pingtune.framework.NetworkGatewayProvider;
import com.norsafen.pingtune.framework.Observable;
import com.norsafen.pingtune.storage.SharedPreferencesRepository;
import com.norsafen.pingtune.utils.Affirm;
import com.norsafen.pingtune.utils.L;

import java.util.ArrayList;
import java.util.List;

public class People {

    public static final String TAG ="People";
    /**
     * Shape the people gateway is asked for; persons carries the server's list into
     * mergePeopleIntoDB.
     */
    public static class PeoplePojo {
        public final List<Person> persons;
        public PeoplePojo(List<Person> persons) {
            this.persons = persons;
        }
    }
    public final Observable observableHook = new Observable();
    private boolean hasFriendRequestsOutstanding = false;
    private NetworkGateway<PeoplePojo> listPeopleNetworkGateway;

    Repository repository;
    private SharedPreferencesRepository sharedPreferencesRepository;

    /**
     * The same list object is kept for the object's whole life, and replaceInMemoryPeople swaps
     * its contents in place.
     */
    private List<Person> allPeople = new ArrayList<>();
    private AsyncTaskWrapper$ThreadMode threadMode;

    public People(Repository repository,
                  NetworkGatewayProvider networkGatewayProvider,
                  AsyncTaskWrapper$ThreadMode threadMode,
                  SharedPreferencesRepository sharedPreferencesRepository){
        Affirm.notNull(threadMode);
        Affirm.notNull(repository);
        Affirm.notNull(networkGatewayProvider);
        Affirm.notNull(sharedPreferencesRepository);
        this.threadMode = threadMode;
        this.repository = repository;
        this.sharedPreferencesRepository = sharedPreferencesRepository;
        this.listPeopleNetworkGateway = networkGatewayProvider.get(PeoplePojo.class);

        // Read before the database load starts, under the "fro" key that
        // setHasFriendRequestsOutstanding writes.
        hasFriendRequestsOutstanding = sharedPreferencesRepository.getBooleanFromPreferences("fro");

        // Runs last because the load task uses repository and threadMode, which must already be
        // set.
        fetchPeopleFromDbAsync();
    }

    public void fetchPeopleFromDbAsync(){
        AsyncTaskWrapper<Void, Void, List<Person>> loadPeopleTask = new AsyncTaskWrapper<Void, Void, List<Person>>(threadMode){
            @Override
            protected List<Person> doInBackground(Void... voids) {
                return repository.getPeopleFromDB();
            }

            @Override
            protected void onPostExecute(List<Person> people) {
                replaceInMemoryPeople(people);
            }
        };
        loadPeopleTask.executeWrapper(new Void[0]);
    }

    public void fetchPeopleFromServerAsync(){
        ListPingFriendsRequest listPingFriendsRequest = new ListPingFriendsRequest(
                new Response.Listener<PeoplePojo>() {
                    @Override
                    public void onResponse(PeoplePojo response) {
                        // The list goes to the database first, and observers see it only after it
                        // has been read back from the table.
                        mergePeopleIntoDB(response.persons);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        L.e(TAG, "Failed to fetch people from server", error);
                    }
                }, listPeopleNetworkGateway);
        listPingFriendsRequest.startRequest();
    }

    /**
     * The lock covers only building and starting the task. doInBackground merges and then re-reads
     * the whole table, so the in-memory list matches the stored rows, including rows that were not
     * in this response.
     */
    final synchronized void mergePeopleIntoDB(final List<Person> list){
        AsyncTaskWrapper<Void,Void,List<Person>> mergePeopleTask = new AsyncTaskWrapper<Void,Void,List<Person>>(threadMode){
            @Override
            protected List<Person> doInBackground(Void... voids) {
                repository.mergePeopleIntoDB(list);
                return repository.getPeopleFromDB();
            }

            @Override
            public void onPostExecute(List<Person> people){
                replaceInMemoryPeople(people);
            }
        };
        mergePeopleTask.executeWrapper(new Void[0]);
    }

    final synchronized void replaceInMemoryPeople(List<Person> people){
        // Cleared and refilled under the lock so that two replacements cannot interleave. If the
        // repository query failed, people is empty and observers are still notified, now of an
        // empty list.
        allPeople.clear();
        allPeople.addAll(people);
        observableHook.notifyObservers();
    }

    public boolean hasFriendRequestsOutstanding(){
        return hasFriendRequestsOutstanding;
    }

    public void setHasFriendRequestsOutstanding(boolean newValue){
        // Writes and notifies only on a change. With the flag false, setting true saves and
        // notifies once, and setting true again does nothing.
        if (hasFriendRequestsOutstanding!=newValue){
            hasFriendRequestsOutstanding=newValue;
            sharedPreferencesRepository.saveKeyValue("fro", newValue);
            observableHook.notifyObservers();
        }
    }
}
