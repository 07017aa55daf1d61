/*
 * Carries the conversation list that the inbox network gateway is typed by; the field keeps
 * whatever list reference the constructor receives.
 */
package com.norsafen.pingtune.service;

import com.norsafen.pingtune.messaging.Conversation;

import java.util.List;

    public class InboxService$InboxPojo {

        public final List<Conversation> conversations;

        public InboxService$InboxPojo(List<Conversation> conversations) {
            this.conversations = conversations;
        }
    }
