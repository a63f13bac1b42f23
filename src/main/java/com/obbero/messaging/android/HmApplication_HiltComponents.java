/*
 * Declares the Dagger component tree that Hilt uses for the app. SingletonC is the root, and it
 * creates ActivityRetainedC and ServiceC. ActivityRetainedC creates ActivityC and ViewModelC,
 * ActivityC creates FragmentC and ViewC, and FragmentC creates ViewWithFragmentC. A parent can
 * create a child because it installs that child's builder module, declared at the bottom. Each
 * component extends the injector interfaces of the app classes injected at its scope, so Dagger
 * builds their member-injection methods there. Each component also extends the entry-point
 * interfaces through which Hilt's managers fetch the next builder or a view model factory.
 */
package com.obbero.messaging.android;

import com.obbero.messaging.android.appwidget.HmSmallAppWidgetProvider_GeneratedInjector;
import com.obbero.messaging.android.holo.messagelist.HmHoloMainActivity_GeneratedInjector;
import com.obbero.messaging.android.holo.messagelist.HmMessageDetailFragment_GeneratedInjector;
import com.obbero.messaging.android.holo.messagelist.MainActivityViewModel_HiltModules;
import com.obbero.messaging.android.holo.messagelist.MessageDetailActivity_GeneratedInjector;
import com.obbero.messaging.android.holo.messagelist.MessageDetailViewModel_HiltModules;
import com.obbero.messaging.android.injection.MessageModule;
import com.obbero.messaging.android.messagelist.MessageListFragment_GeneratedInjector;
import com.obbero.messaging.android.messagelist.MessageListMainFragment_GeneratedInjector;
import com.obbero.messaging.android.messagelist.viewmodel.MessageListViewModel_HiltModules;
import com.obbero.messaging.android.service.callscreen.HmCallScreenService_GeneratedInjector;
import com.obbero.messaging.android.service.push.HmFirebaseMessagingService_GeneratedInjector;
import com.obbero.messaging.android.settings.greeting.callprotection.CallProtectionLevelSettingActivity_GeneratedInjector;
import com.obbero.messaging.android.settings.greeting.callprotection.CallProtectionLevelViewModel_HiltModules;
import com.obbero.messaging.android.settings.greeting.callprotection.HmBlockedCallerListActivity_GeneratedInjector;
import com.obbero.messaging.android.settings.greeting.callprotection.HmBlockedCallerListViewModel_HiltModules;
import com.obbero.messaging.android.spam.SpamHistoryActivity_GeneratedInjector;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

public final class HmApplication_HiltComponents {
  /**
   * The private constructor blocks instances; the outer class only groups the nested component and
   * module types.
   */
  private HmApplication_HiltComponents() {
  }

  /**
   * Child of FragmentC, for views attached inside a fragment. It extends no app injector, so no
   * app class is member-injected at this scope; it only sees bindings inherited from its parents.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Fragment-scope component that injects the three message-list and detail fragments.
   * FragmentEntryPoint gives those fragments their default view model factory.
   * ViewWithFragmentComponentBuilderEntryPoint lets ViewComponentManager obtain the
   * ViewWithFragmentC builder that the listed module installs.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements MessageListMainFragment_GeneratedInjector, HmMessageDetailFragment_GeneratedInjector, MessageListFragment_GeneratedInjector, FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Child of ActivityC, for views attached directly to an activity. It has no injectors or modules
   * of its own.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Holds the BindsModule half of each of the five view models. The matching KeyModule halves sit
   * in ActivityRetainedC, so a view model's two modules are split across these two components.
   * ViewModelFactoriesEntryPoint is how HiltViewModelFactory reads the bound view model providers
   * when it creates one.
   */
  @Subcomponent(
      modules = {
          CallProtectionLevelViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          HmBlockedCallerListViewModel_HiltModules.BindsModule.class,
          MainActivityViewModel_HiltModules.BindsModule.class,
          MessageDetailViewModel_HiltModules.BindsModule.class,
          MessageListViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Activity-scope component that injects the five activities. MessageModule is installed here, so
   * its bindings are visible to these activities and, through subcomponent inheritance, to their
   * fragments and views, but not to services or the singleton scope. The FragmentC and ViewC
   * builder modules plus the two builder entry points let the component managers create those
   * children.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class,
          MessageModule.class
      }
  )
  public abstract static class ActivityC implements HmHoloMainActivity_GeneratedInjector, MessageDetailActivity_GeneratedInjector, CallProtectionLevelSettingActivity_GeneratedInjector, HmBlockedCallerListActivity_GeneratedInjector, SpamHistoryActivity_GeneratedInjector, ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Scoped to ActivityRetainedScoped, so one instance outlives configuration changes of an
   * activity. It carries each view model's KeyModule and the lifecycle module. It installs the
   * builders for both ActivityC and ViewModelC, which is why view models are created here rather
   * than under an activity.
   */
  @Subcomponent(
      modules = {
          CallProtectionLevelViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          HmBlockedCallerListViewModel_HiltModules.KeyModule.class,
          MainActivityViewModel_HiltModules.KeyModule.class,
          MessageDetailViewModel_HiltModules.KeyModule.class,
          MessageListViewModel_HiltModules.KeyModule.class
      }
  )
  @dagger.hilt.android.scopes.ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Injects the call-screening service and the push messaging service. It lists no modules, so
   * those services can use only bindings inherited from SingletonC.
   */
  @Subcomponent
  public abstract static class ServiceC implements HmCallScreenService_GeneratedInjector, HmFirebaseMessagingService_GeneratedInjector, ServiceComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  @Component(
      modules = {
          ApplicationContextModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements HmApplication_GeneratedInjector, HmSmallAppWidgetProvider_GeneratedInjector, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent, GeneratedComponent {
  }

  /**
   * Naming a subcomponent here makes Dagger create that child's Builder in whatever parent
   * installs this module, FragmentC in this case.
   */
  @Module(
      subcomponents = HmApplication_HiltComponents.ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(HmApplication_HiltComponents.ViewWithFragmentC.Builder builder);
  }

  /**
   * Installed by ActivityC, so each activity component can build fragment components.
   */
  @Module(
      subcomponents = HmApplication_HiltComponents.FragmentC.class
  )
  interface FragmentCBuilderModule {
    /**
     * Maps the FragmentC builder to the FragmentComponentBuilder type that
     * FragmentComponentManager asks for.
     */
    @Binds
    FragmentComponentBuilder bind(HmApplication_HiltComponents.FragmentC.Builder builder);
  }

  /**
   * Installed by ActivityC, so views attached straight to an activity get a ViewC.
   */
  @Module(
      subcomponents = HmApplication_HiltComponents.ViewC.class
  )
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(HmApplication_HiltComponents.ViewC.Builder builder);
  }

  /**
   * Installed by ActivityRetainedC, so view model components share the retained lifetime rather
   * than an activity's lifetime.
   */
  @Module(
      subcomponents = HmApplication_HiltComponents.ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(HmApplication_HiltComponents.ViewModelC.Builder builder);
  }

  /**
   * Installed by ActivityRetainedC; each new activity instance gets a fresh ActivityC built from
   * the retained parent.
   */
  @Module(
      subcomponents = HmApplication_HiltComponents.ActivityC.class
  )
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(HmApplication_HiltComponents.ActivityC.Builder builder);
  }

  /**
   * Installed by SingletonC, the only place ActivityRetainedC can be created.
   */
  @Module(
      subcomponents = HmApplication_HiltComponents.ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(
        HmApplication_HiltComponents.ActivityRetainedC.Builder builder);
  }

  /**
   * Installed by SingletonC; service components are built straight from the root, skipping
   * activity scopes.
   */
  @Module(
      subcomponents = HmApplication_HiltComponents.ServiceC.class
  )
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(HmApplication_HiltComponents.ServiceC.Builder builder);
  }
}
