/*
 * Installed in ActivityComponent. Hilt_MessageDetailActivity casts its generated component to this
 * type and calls injectMessageDetailActivity once to fill the activity's @Inject fields.
 */
package com.obbero.messaging.android.holo.messagelist;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;
import dagger.hilt.android.components.ActivityComponent;

/**
 * Injection entry point for MessageDetailActivity. The generated component implements it.
 */
@OriginatingElement(
    topLevelClass = MessageDetailActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface MessageDetailActivity_GeneratedInjector {
  void injectMessageDetailActivity(MessageDetailActivity messageDetailActivity);
}
