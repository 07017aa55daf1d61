/*
 * Messages SendToFragment can pass to its host; SEND is the only one.
 */
package com.norsafen.pingtune.fragment;

public enum SendToFragment$FragmentMessage {
    SEND
}
