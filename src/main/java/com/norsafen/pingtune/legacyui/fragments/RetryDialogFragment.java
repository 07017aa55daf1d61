/*
 * Shows a two-button alert for one conversation that lets the user choose retry or cancel.
 * newInstance stores the conversation id in the arguments bundle. onCreateDialog looks that id up
 * through InboxService and keeps the result in a field, and static getConversation returns it when
 * given the fragment. The retry and cancel listeners are built with this fragment.
 */
package com.norsafen.pingtune.legacyui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.messaging.Conversation;
import com.norsafen.pingtune.service.InboxService;

import unnamed.CancelClickListener;
import unnamed.RetryClickListener;

/**
 * Dialog that lets the user retry or cancel for a conversation.
 */
public class RetryDialogFragment extends DialogFragment {

    private InboxService inboxService;
    private Conversation conversation;

    public static Conversation getConversation(RetryDialogFragment retryDialogFragment) {
        return retryDialogFragment.conversation;
    }

    /**
     * The service is fetched in the no-argument constructor, so it is also set when the framework
     * recreates the fragment.
     */
    public RetryDialogFragment() {
        inboxService = PingTuneApplication.get(InboxService.class);
    }

    public static RetryDialogFragment newInstance(String conversationId) {
        RetryDialogFragment retryDialogFragment = new RetryDialogFragment();

        Bundle args = new Bundle();
        args.putString("conversation_id", conversationId);

        retryDialogFragment.setArguments(args);
        return retryDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Get id of conversation.
        final String id = getArguments().getString("conversation_id");
        // conversation is assigned only here, so getConversation returns null until the dialog has
        // been created.
        conversation = inboxService.getConversationById(id);

        Dialog retryDialog = new AlertDialog.Builder(getActivity())
                .setPositiveButton("Retry", new RetryClickListener(this))
                .setNegativeButton("Cancel", new CancelClickListener(this))
                .create();

        // Enable closing the dialog on outside touch.
        retryDialog.setCanceledOnTouchOutside(true);

        return retryDialog;
    }
}
