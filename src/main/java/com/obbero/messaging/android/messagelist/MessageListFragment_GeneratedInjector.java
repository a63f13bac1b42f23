/*
 * Declares the one member-injection method that Hilt's fragment component exposes for
 * MessageListFragment, which is named as the originating class.
 */
package com.obbero.messaging.android.messagelist;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;
import dagger.hilt.android.components.FragmentComponent;

/**
 * Injection entry point for MessageListFragment. The generated component implements it.
 */
@OriginatingElement(
    topLevelClass = MessageListFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface MessageListFragment_GeneratedInjector {
  void injectMessageListFragment(MessageListFragment messageListFragment);
}
