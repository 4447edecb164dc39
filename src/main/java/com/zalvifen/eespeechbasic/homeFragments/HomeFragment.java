/*
 * Shows the signed-in user's speech buttons in two linked lists: a flat list of headers and their
 * sub-items, and a strip of section headers that scrolls the flat list when tapped. onCreate
 * creates both adapters over lists the fragment owns and starts a Firebase child listener that
 * fills those lists. Each added top-level child becomes a header in both lists, and its visible
 * sub-items go right after it in the flat list only. RecyclerHeaderDecoration calls back into
 * getHeaderPositionForItem, isHeader, getHeaderLayout and bindHeaderData to draw a sticky header
 * for the row at the top. Button and row taps go to the hosting activity through
 * OnListFragmentInteractionListener.
 */
package com.zalvifen.eespeechbasic.homeFragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalvifen.eespeechbasic.R;
import com.zalvifen.eespeechbasic.models.SpeechItem;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;

public class HomeFragment extends Fragment implements RecyclerHeaderDecoration.StickyHeaderInterface,
        SpeechItemSectionRecyclerAdapter.OnSectionInteractionListener {

    static String TAG = "HomeFragment";

    // Firebase instance variables
    private FirebaseAuth auth;
    private FirebaseDatabase database;
    /**
     * Flat list in display order: each header followed by its visible sub-items; it is shared by
     * reference with the flat list adapter and the sticky header callbacks.
     */
    private ArrayList<SpeechItem> speechItems;
    /**
     * Headers only, in arrival order; the same SpeechItem objects also appear in speechItems, so
     * onSectionItemClicked can find them there with indexOf.
     */
    private ArrayList<SpeechItem> speechSectionItems;

    // Interfaces
    private OnListFragmentInteractionListener mListener;

    // Adapters
    private SpeechItemRecyclerViewAdapter speechItemRecyclerViewAdapter;
    private SpeechItemSectionRecyclerAdapter speechItemSectionRecyclerAdapter;


    /**
     * Set only for the flat list in onCreateView; onSectionItemClicked uses its layout manager to
     * scroll.
     */
    RecyclerView recyclerView;

    // The reference and listener that loadAllSpeechItems adds, removed in onDestroy.
    private DatabaseReference mDatabase;
    /**
     * Stays null when no user was signed in at onCreate, which is why onDestroy checks it before
     * removing it.
     */
    private ChildEventListener childEventListener;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public HomeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onAttach runs before onCreate, so mListener is already set when it is passed to the flat
        // list adapter below.
        auth = FirebaseAuth.getInstance();
        database = FirebaseDatabase.getInstance();
        speechItems = new ArrayList<>();
        speechSectionItems = new ArrayList<>();
        speechItemRecyclerViewAdapter = new SpeechItemRecyclerViewAdapter(speechItems, mListener);
        speechItemSectionRecyclerAdapter = new SpeechItemSectionRecyclerAdapter(speechSectionItems, this);
        // Items can arrive before any view exists; the adapters are already built, so
        // notifyDataSetChanged has something to refresh.
        loadAllSpeechItems();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_speechitem_list, container, false);

        // Set the adapter
        View listView = view.findViewById(R.id.list);
        View sectionListView = view.findViewById(R.id.listSection);
        if (listView instanceof RecyclerView) {
            Context context = view.getContext();
            recyclerView = (RecyclerView) listView;
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(speechItemRecyclerViewAdapter);
            // The decoration draws the current section's header over the top of the flat list,
            // using this fragment's StickyHeaderInterface callbacks.
            RecyclerHeaderDecoration headerDecoration = new RecyclerHeaderDecoration(recyclerView, this);
            recyclerView.addItemDecoration(headerDecoration);
        }
        // Set the adapter for section
        if (sectionListView instanceof RecyclerView) {
            Context context = view.getContext();
            // This local variable shadows the field, so the field keeps pointing at the flat list,
            // not the section strip.
            RecyclerView recyclerView = (RecyclerView) sectionListView;
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(speechItemSectionRecyclerAdapter);
        }

        // Attach a "Yes" and a "No" button.
        final Button btnYes = view.findViewById(R.id.btn_yes);
        // Both buttons send their own label text to the activity, the same path that section taps
        // use.
        btnYes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mListener.onBtnItemClicked(btnYes.getText().toString());
            }
        });

        // Attach a "Yes" and a "No" button.
        final Button btnNo = view.findViewById(R.id.btn_no);
        btnNo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mListener.onBtnItemClicked(btnNo.getText().toString());
            }
        });

        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroy() {
        // The listener is only registered when loadAllSpeechItems found a signed-in user, so there
        // may be nothing to remove.
        if (childEventListener != null) {
            mDatabase.removeEventListener(childEventListener);
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Returns the index of the header that owns the row. Sub-items point to a header through
     * parentId and are found by a linear search over the flat list. Headers have no parentId and
     * return their own position. For example, with [A, a1, B, b1], position 3 has parentId B.id
     * and returns 2. If no item matches the parentId, the result is 0.
     */
    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        SpeechItem speechItem = speechItems.get(itemPosition);
        if (speechItem.parentId != null) {
            // Find the position of the parent item; fall back to the first item
            for (int i = 0; i < speechItems.size(); i++) {
                SpeechItem header = speechItems.get(i);
                if (header.id.equals(speechItem.parentId)) {
                    return i;
                }
            }
            return 0;
        }
        return itemPosition;

    }

    @Override
    public int getHeaderLayout(int headerPosition) {
        return R.layout.fragment_speechitem_header;
    }

    @Override
    public void bindHeaderData(View header, int headerPosition) {
        TextView titleView = header.findViewById(R.id.header_id);
        // headerPosition comes from getHeaderPositionForItem, so it indexes speechItems.
        // Color.parseColor throws IllegalArgumentException if getColor returns a string it cannot
        // parse.
        SpeechItem headerItem = speechItems.get(headerPosition);
        titleView.setText(headerItem.title);
        header.setBackgroundColor(Color.parseColor(headerItem.getColor()));
    }

    @Override
    public boolean isHeader(int position) {
        // The flag is set to true in onChildAdded for top-level children only; sub-items keep the
        // value they were read with.
        return speechItems.get(position).isHeader;
    }

    @Override
    public void onSectionItemClicked(SpeechItem item) {
        Log.d(TAG, "Section clicked" + item.title);
        // The section item is the same object that was added to speechItems, so indexOf finds its
        // header row.
        int idx = speechItems.indexOf(item);
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // An offset of 0 puts the header at the very top of the flat list.
        linearLayoutManager.scrollToPositionWithOffset(idx, 0);
        // The section title is also passed to the activity as if a button with that text had been
        // pressed.
        mListener.onBtnItemClicked(item.title);
    }

    public interface OnListFragmentInteractionListener {
        void onBtnItemClicked(String item);
        void onSpeechItemClicked(SpeechItem item);
    }

    /**
     *  loadAllSpeechItems - Loads all the SpeechItems and sub_items from
     *  DatabaseReference
     */
    public void loadAllSpeechItems() {
        // With no signed-in user, nothing is loaded, no listener is added, and both lists stay
        // empty.
        FirebaseUser currentUser = auth.getCurrentUser();
        if (currentUser != null) {
            String userId = currentUser.getUid();
            // Load the saved language code from shared preferences
            SharedPreferences preferences = getContext().getSharedPreferences("EES", Context.MODE_PRIVATE);
            String savedLanguageCode = preferences.getString("savedLanguageCode", "en");
            mDatabase = database.getReference().child("eesButtons")
                    .child(userId).child(savedLanguageCode);
            // Use a child event listener - this gets every item from Firebase one by one.
            childEventListener = new ChildEventListener() {
                // Called once for each existing child when the listener is attached, then again
                // for each child added later. Each call appends one header and its visible
                // sub-items to the end of the lists.
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                    Log.d(TAG, "onChildAdded:" + dataSnapshot.getKey());
                    // Add each item to the list
                    SpeechItem speechItem = dataSnapshot.getValue(SpeechItem.class);
                    assert speechItem != null;
                    // Every top-level child is treated as a header, whatever the stored value
                    // says, so the flat adapter gives it the header view type.
                    speechItem.isHeader = true;
                    // Hidden top-level items are skipped, and so are all their sub-items, hidden
                    // or not.
                    if (!speechItem.isHidden) {
                        speechItems.add(speechItem);
                        speechSectionItems.add(speechItem);
                        // Also load the child items
                        Iterable<DataSnapshot> subItems = dataSnapshot.child("subItems").getChildren();
                        for (DataSnapshot snapShot : subItems) {
                            SpeechItem subSpeechItem = snapShot.getValue(SpeechItem.class);
                            assert subSpeechItem != null;
                            if (!subSpeechItem.isHidden) {
                                // parentId links the row back to its header for
                                // getHeaderPositionForItem.
                                subSpeechItem.parentId = speechItem.id;  // Set the parent id
                                speechItems.add(subSpeechItem);
                            }
                        }
                        Log.d(TAG, "onChildChanged:" + subItems);
                        // Both adapters hold these same list objects, so a full refresh is enough
                        // to show the appended rows.
                        speechItemRecyclerViewAdapter.notifyDataSetChanged();
                        speechItemSectionRecyclerAdapter.notifyDataSetChanged();

                    }
                }

                // Changes, removals and moves are only logged, so the lists keep whatever
                // onChildAdded put in them.
                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
                    Log.d(TAG, "onChildChanged:" + dataSnapshot.getKey());
                }

                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {
                    Log.d(TAG, "onChildRemoved:" + dataSnapshot.getKey());
                }

                @Override
                public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {
                    Log.d(TAG, "onChildMoved:" + dataSnapshot.getKey());
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Log.w(TAG, "postComments:onCancelled", databaseError.toException());
                }
            };
            mDatabase.addChildEventListener(childEventListener);
        }
    }


}
