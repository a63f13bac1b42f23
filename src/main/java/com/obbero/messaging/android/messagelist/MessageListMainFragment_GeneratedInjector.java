/*
 * Declares the one member-injection method that Hilt's fragment component exposes for
 * MessageListMainFragment, which is named as the originating class.
 */
package com.obbero.messaging.android.messagelist;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;
import dagger.hilt.android.components.FragmentComponent;

/**
 * Injection entry point for MessageListMainFragment. The generated component implements it.
 */
@OriginatingElement(
    topLevelClass = MessageListMainFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface MessageListMainFragment_GeneratedInjector {
  void injectMessageListMainFragment(MessageListMainFragment messageListMainFragment);
}
