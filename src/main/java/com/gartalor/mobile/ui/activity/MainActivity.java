/*
 * Hosts the main screen, where a bottom navigation bar drives a non-swipeable pager of five tab
 * fragments, and every launch or new intent is routed through handleIntent. handleIntent clears
 * caches when asked, stores a site id, rebuilds the pager and picks the starting tab from saved
 * preferences. Depending on session and preference flags, it then observes remote-login status,
 * redirects to another activity and finishes, or starts waitlist, poll, feed and deep-link
 * observers. onResume refreshes the home badge for logged-in users from cached or freshly queried
 * reservations. Poll voting runs through shared fields: showPollVotePrompt sets currentVisit and
 * currentParticipant, which the type-114 dialog callbacks then read, so the prompt must run before
 * either callback.
 */
package com.gartalor.mobile.ui.activity;

import C8.UserSession;

import Hb.ReservationViewModel;

import I4.LoadingHelper;

import Pa.LocationObserver;
import Pa.ScheduleFragment;

import Sa.ProfileFragment;

import Ta.RemoteLoginUnavailableDialog;

import Va.VisitsFragment;

import W9.EventsFeedListener;
import W9.FeedRepository;
import W9.OffersFeedListener;
import W9.PartnersFeedListener;
import W9.PromotionsFeedListener;
import jb.ResultObserver;

import X8.DateFormatter;
import X8.LocaleDateFormatter;
import X8.MarketingPrefs;
import kh.WindowUtils;

import Y9.ReservationService;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelKt;

import com.gartalor.base.data.model.visits.Participant;
import com.gartalor.base.data.model.visits.Visit;
import com.gartalor.base.data.model.visits.VisitDate;
import com.gartalor.mobile.ui.activity.account.NewPreferredLocationActivity;
import com.gartalor.mobile.ui.activity.account.ftu.WelcomeActivity;
import com.gartalor.mobile.ui.activity.visit.plan.PollVoteActivity;
import com.gartalor.mobile.view.fragment.account.MembershipOfferFragment;

import viewmodel.MembershipViewModel;

import com.gartalor.mobile.R;
import com.gartalor.mobile.databinding.ActivityMainBinding;

import fb.ExploreFragment;
import fb.Tab;

import g9.LocationRepository;
import g9.SettingsViewModel;
import g9.UserViewModel;

import ga.BaseActivity;
import ga.DeepLinkObserver;
import ga.FeedObserver;
import ga.MarketingObserver;
import ga.PlanVisitObserver;
import ga.ProfileObserver;
import ga.PollResponseObserver;
import ga.ReservationsObserver;
import ga.RestrictionObserver;
import ga.TabSelectedListener;
import ga.WaitlistObserver;

import gb.HomeFragment;

import analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ob.HostingHelper;
import helpers.DialogHelper;

import androidx.core.view.WindowInsetsControllerCompat;

import xa.ViewPagerAdapter;

import zb.FeedViewModel;
import zb.NavigationViewModel;
import zb.ReservationManager;

import S8.ActionDialogArgs;
import S8.ActionDialogFragment;

import fh.ConfirmationDialog;

import N8.TabLaunchHelper;

import D8.AppPreferences;

import a8.ApiClient;

import o8.EventsFeedRequest;
import o8.OffersFeedRequest;
import o8.PartnersFeedRequest;
import o8.PromotionsFeedRequest;

import x8.EventsResponse;
import x8.FeedResponse;

import h8.QueryRequest;


import z8.ReservationsResponse;

import lf.DateFormats;

import O4.Dispatcher;

import rb.DeepLinkConfig;
import rb.DeepLinkLevel2Rule;
import rb.DeepLinkLevel3Rule;

import qb.DeepLinkManager;
import qb.Restriction;

import T7.RemoteLoginState;

import U8.RemoteLoginObserver;

import dagger.hilt.android.AndroidEntryPoint;
import javax.inject.Inject;

@AndroidEntryPoint(BaseActivity.class)
public class MainActivity extends Hilt_MainActivity implements ActionDialogFragment.VoteListener, ConfirmationDialog.ConfirmListener {

    public static final int DEFAULT_TAB = 0;

    public UserViewModel userViewModel;
    @Inject public SettingsViewModel settingsViewModel;
    public ReservationViewModel reservationViewModel;
    @Inject public ReservationManager reservationManager;
    public LocationRepository locationRepository;
    @Inject public NavigationViewModel navigationViewModel;
    public MembershipViewModel remoteLoginViewModel;
    public FeedViewModel feedViewModel;
    @Inject public AnalyticsTracker analyticsTracker;
    /**
     * Must be non-null and non-empty when showPollVotePrompt runs, since that method removes index
     * 0.
     */
    public ArrayList<Visit> pendingVisits;
    /**
     * In the shown code this field and currentParticipant are set only by showPollVotePrompt, and
     * the type-114 branches of both dialog callbacks dereference them.
     */
    public Visit currentVisit;
    public Participant currentParticipant;
    /**
     * Holds the accepted participant's dates as sent with the poll answer; the cast in
     * onActionConfirmed requires getSelectedDates to return an ArrayList.
     */
    public ArrayList<VisitDate> selectedDates;
    /**
     * Created in onCreate before handleIntent runs, because handleIntent configures its pager and
     * bottom navigation.
     */
    public ActivityMainBinding binding;
    public HostingHelper hostingHelper;
    public WindowInsetsControllerCompat windowInsetsController;
    public final List<String> fragmentNames;

    public MainActivity() {
        // Simple class names of the five tab fragments, built once per instance; List.of makes the
        // list unmodifiable.
        fragmentNames = List.of(
                HomeFragment.class.getSimpleName(),
                VisitsFragment.class.getSimpleName(),
                ProfileFragment.class.getSimpleName(),
                ScheduleFragment.class.getSimpleName(),
                ExploreFragment.class.getSimpleName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ViewModelProvider(this) scopes these four models to this activity's ViewModelStore, so
        // they outlive configuration changes; the @Inject fields come from Hilt instead.
        feedViewModel = new ViewModelProvider(this).get(FeedViewModel.class);
        reservationViewModel = new ViewModelProvider(this).get(ReservationViewModel.class);
        locationRepository = new ViewModelProvider(this).get(LocationRepository.class);
        remoteLoginViewModel = new ViewModelProvider(this).get(MembershipViewModel.class);

        // Must come before handleIntent below, which reads binding.viewPager and
        // binding.bottomNavigation.
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // set insets for draw behind system bars
        windowInsetsController = new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());

        hostingHelper = new HostingHelper(this);

        // The launching intent takes the same route as later intents delivered to onNewIntent.
        handleIntent(getIntent());
        WindowUtils.setup(getWindow());
    }

    @Override
    public final void onNewIntent(Intent intent) {
        // Each new intent makes handleIntent set a new adapter with freshly built fragments and
        // register its observers again.
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public final void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {

        // 333 is the request code used in onActionConfirmed case 100; location observation starts
        // only when the first result is PERMISSION_GRANTED, and an empty grantResults, as Android
        // delivers for an interrupted request, is ignored.
        if (requestCode == 333 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            settingsViewModel.getLocation().observe(MainActivity.this, new LocationObserver(1, this));
            analyticsTracker.onLocationPermissionGranted(this);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Both badges are cleared first, so only the home badge can come back below; this method
        // never re-adds the schedule badge.
        if(appState.session.isLoggedIn()) {


            binding.bottomNavigation.removeBadge(R.id.tab_schedule);
            binding.bottomNavigation.removeBadge(R.id.tab_home);

            appState.session.getProfile().observe(this, new ProfileObserver(this));
            // With reservations already cached, the home badge shows at once. Otherwise
            // reservations are queried for today's date in the server date format, and
            // ResultObserver is handed the local LiveData that ReservationsObserver watches.
            if(reservationViewModel.reservationsCache.reservations.size() > 0) {
                binding.bottomNavigation.getOrCreateBadge(R.id.tab_home);
            } else {
                ReservationService service = reservationManager.reservationService;
                MutableLiveData reservations = new MutableLiveData<>();
                QueryRequest request = new QueryRequest("getReservations", true);
                request.addParam("date", LocaleDateFormatter.format(new java.util.Date(),
                        DateFormats.Companion.getSERVER_DATE_FORMAT(), Locale.getDefault()));
                ApiClient apiClient = service.apiClient;
                apiClient.execute(request, ReservationsResponse.class, false)
                        .subscribe(new ResultObserver(reservations));
                reservations.observe(this, new ReservationsObserver(this));
            }
        }
    }

    public final void selectVisitsTab(){
        binding.bottomNavigation.setSelectedItemId(R.id.tab_visits);
    }

    /**
     * Sets the title of the item at index 2, the third, upper-cased with Locale.ROOT so
     * locale-specific case rules such as Turkish dotted i do not apply. counter moves in step with
     * i, so the loop returns when i is 2; a menu with fewer than three items, or a null item
     * before index 2, throws IndexOutOfBoundsException.
     */
    public final void setThirdTabTitle(String title) {
        Menu menu = binding.bottomNavigation.getMenu();

        int counter = 0;
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            if (menuItem == null) {
                throw new IndexOutOfBoundsException();
            }
            if (2 == counter) {
                menuItem.setTitle(title.toUpperCase(Locale.ROOT));
                return;
            }
            counter++;
        }
        throw new IndexOutOfBoundsException("Sequence doesn't contain element at index 2.");
    }

    @SuppressWarnings("ConstantConditions")
    public final void handleIntent(Intent intent) {
        // Drops the cached settings response and the session's cached data before resetting the
        // app state's view model to the session.
        if (intent.getBooleanExtra("CLEAR_CACHED_DATA", false)) {
            settingsViewModel.settingsRepository.cache.cachedResponse = null;
            appState.session.cachedData = null;
            appState.resetViewModelToSession();
        }

        String siteId = intent.getStringExtra("site_id");
        if (siteId != null) {
            // Integer.parseInt throws NumberFormatException for a non-numeric extra, for example
            // "12a", while "42" stores 42.
            int siteIdToSetNumber = Integer.parseInt(siteId);

            // store the site to session even if the user isn't logged in
            appState.session.siteId = siteIdToSetNumber;
        }

        // itemIds and fragments line up by index and both go to TabSelectedListener; for example
        // the fifth id, tab_schedule, pairs with the fifth fragment, which is ScheduleFragment for
        // a logged-in user and MembershipOfferFragment otherwise.
        final List<Integer> itemIds = List.of(
                R.id.tab_home,
                R.id.tab_visits,
                R.id.tab_profile,
                R.id.tab_explore,
                R.id.tab_schedule);

        final List<Fragment> fragments = List.of(
                new HomeFragment(),
                new VisitsFragment(),
                new ProfileFragment(),
                ExploreFragment.Companion.newInstance(Tab.EXPLORE),
                appState.session.isLoggedIn() ? new ScheduleFragment() : new MembershipOfferFragment());

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(),
                getLifecycle(), fragments);

        // A limit of 5, the tab count, keeps every page alive off screen, and disabling user input
        // stops swiping, so pages change only programmatically.
        binding.viewPager.setOffscreenPageLimit(itemIds.size());
        binding.viewPager.setUserInputEnabled(false);
        binding.viewPager.setAdapter(adapter);

        final ViewGroup tabBar = binding.bottomNavigation;
        Typeface boldTf = androidx.core.content.res.ResourcesCompat.getFont(this, R.font.tab_bold);

        // find the menu view that holds the tab items
        View menuChild = null;
        // Scans the bottom navigation's direct children for the NavigationBarMenuView that holds
        // one child view per tab item; the first match wins.
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            View child = tabBar.getChildAt(i);
            if (child == null) {
                throw new IndexOutOfBoundsException();
            }
            if (child instanceof com.google.android.material.navigation.NavigationBarMenuView) {
                menuChild = child;
                break;
            }
        }

        ViewGroup menuView = (com.google.android.material.navigation.NavigationBarMenuView) menuChild;
        // When no menu view is found the labels keep their default font; otherwise each item's
        // small and large label, where present as a TextView, gets the bold tab font.
        if (menuView != null) {
            for (int i = 0; i < menuView.getChildCount(); i++) {
                View child = menuView.getChildAt(i);
                if (child == null) {
                    throw new IndexOutOfBoundsException();
                }

                View tabSmallLabel = child.findViewById(R.id.navigation_bar_item_small_label_view);
                if (tabSmallLabel instanceof TextView) {
                    ((TextView) tabSmallLabel).setTypeface(boldTf);
                }

                View tabLargeLabel = child.findViewById(R.id.navigation_bar_item_large_label_view);
                if (tabLargeLabel instanceof TextView) {
                    ((TextView) tabLargeLabel).setTypeface(boldTf);
                }
            }
        }

        binding.bottomNavigation.setLabelVisibilityMode(1);

        binding.bottomNavigation.setOnItemSelectedListener(new TabSelectedListener(this, itemIds, fragments));

        // Home is the default. A pending remote-login flow skips the saved preference entirely and
        // selects the profile tab.
        int tabToSelect = R.id.tab_home;
        if (!RemoteLoginState.INSTANCE.getPendingRemoteLoginFlow()) {
            TabLaunchHelper.Tab desiredTab = TabLaunchHelper.DEFAULT_TAB;
            AppPreferences prefs = appState.session.preferences;
            // The stored int indexes TabLaunchHelper.Tab.values(), so a value outside the enum's
            // range throws ArrayIndexOutOfBoundsException. If the stored entry is VISITS,
            // desiredTab stays DEFAULT_TAB and the preference is kept; otherwise that entry is
            // used and the preference is reset to 0, so it applies only once.
            if (TabLaunchHelper.Tab.values()[(prefs.sharedPreferences.getInt("tabToLaunchAfterAuth", 0))] != TabLaunchHelper.Tab.VISITS) {
                prefs = appState.session.preferences;
                desiredTab = TabLaunchHelper.Tab.values()[prefs.sharedPreferences.getInt("tabToLaunchAfterAuth", 0)];
                appState.session.preferences.saveInt("tabToLaunchAfterAuth", false, 0);
            }
            // Ordinals 1, 2 and 3 map to visits, schedule and profile, and any other ordinal,
            // including 0, leaves home selected. For example, a stored 3 that is not VISITS resets
            // the preference and selects tab_profile.
            switch (desiredTab.ordinal()) {
                case 1: {
                    tabToSelect = R.id.tab_visits;
                    break;
                }
                case 2: {
                    tabToSelect = R.id.tab_schedule;
                    break;
                }
                case 3: {
                    tabToSelect = R.id.tab_profile;
                    break;
                }
            }
        } else {
            tabToSelect = R.id.tab_profile;
        }

        binding.bottomNavigation.setSelectedItemId(tabToSelect);

        // Ask for the location permission once, or observe the location if it is already granted.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this,
                "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            // The preference flag limits the prompt to one showing.
            // setAskedLocationPermission(true) is called right after the dialog opens, before any
            // answer, and the type 100 matches the onActionConfirmed case that issues the real
            // request.
            if (!appState.session.preferences.sharedPreferences.getBoolean("asked_location_permission", false)) {
                DialogHelper.showPermissionDialog(100, this);
                appState.setAskedLocationPermission(true);
            }
        } else {
            settingsViewModel.getLocation().observe(MainActivity.this, new LocationObserver(1, this));
        }
        if(intent.getBooleanExtra("shouldShowRemoteLoginUnavailable", false)) {
            RemoteLoginUnavailableDialog dialog = new RemoteLoginUnavailableDialog();
            dialog.show(this.getSupportFragmentManager(),null);
        }



        // Only the first matching branch runs, in this order: remote login, preferred-location
        // confirmation, no site, invalid site, then normal startup. Each redirect calls finish so
        // this activity closes behind the new one.
        UserSession session = appState.session;
        if (session.remoteLoginActive) {
            remoteLoginViewModel.getRemoteLoginStatus()
                    .observe(this, new RemoteLoginObserver(1, this));
        } else if (session.isLoggedIn() && appState.session.preferences.sharedPreferences.getBoolean("shouldConfirmPreferredLocation", false)) {
            Intent newIntent = new Intent(this, NewPreferredLocationActivity.class);
            startActivity(newIntent);
            finish();
        } else if (appState.getSiteId() <= 0) {
            // A logged-in user without a site gets no redirect and none of the setup in the last
            // branch. A guest is sent to WelcomeActivity, and the asked-location flag set earlier
            // is cleared.
            if (appState.session.isLoggedIn()) {
            } else {
                startActivity(new Intent(this, WelcomeActivity.class));
                appState.setAskedLocationPermission(false);
                finish();
            }
        } else if (appState.session.preferences.sharedPreferences.getBoolean("invalid_user_site_id", false)) {
            Intent newIntent = new Intent(this, NewPreferredLocationActivity.class);
            startActivity(newIntent);
            finish();
        } else {

            // The waitlist is fetched when the intent asks for it or when the session already
            // counts waitlist entries.
            if ((intent.getBooleanExtra("shouldCheckWaiitlist", false)) || appState.session.waitlistCount > 0) {
                reservationViewModel.getWaitlist()
                        .observe(this, new WaitlistObserver(this));

            }
            // Accepted polls are loaded only for a logged-in user with no stored
            // pendingPlanVisitId.
            if (appState.session.preferences.sharedPreferences.getString("pendingPlanVisitId", null) == null && appState.session.isLoggedIn()) {
                // allow user to see all their accepted polls when they log in
                reservationViewModel.getAcceptedPolls(appState.session.getMember().getMemberId())
                        .observe(this, new PlanVisitObserver(this));
            }
            // The first start after login only clears this flag and fetches no feeds; feeds load
            // from the next start onward, since the flag defaults to true when absent.
            if (appState.session.preferences.sharedPreferences.getBoolean("FIRST_LOGGED_IN_START", true)) {
                appState.session.preferences.saveBoolean("FIRST_LOGGED_IN_START", false);
            } else {
                // if not first run, get feeds
                FeedViewModel viewModel = this.feedViewModel;
                boolean loggedIn = appState.session.isLoggedIn();
                FeedRepository repository = viewModel.feedRepository;
                ApiClient apiClient = repository.apiClient;
                // The offers feed needs a logged-in user, while the promotions, partners and
                // events feeds are requested in every case; FeedObserver watches the repository's
                // combined feeds and receives the intent as well.
                if (loggedIn) {
                    OffersFeedRequest offersRequest = new OffersFeedRequest("getMyOffersFeedGuids", true);
                    apiClient.execute(offersRequest, FeedResponse.class, false)
                            .subscribe(new OffersFeedListener(repository));
                }
                PromotionsFeedRequest promotionsRequest = new PromotionsFeedRequest("getPromotionsFeedGuids", true);
                apiClient.execute(promotionsRequest, FeedResponse.class, false)
                        .subscribe(new PromotionsFeedListener(repository));
                apiClient.execute(new PartnersFeedRequest("getPartnersPromotionsFeedGuids", true), FeedResponse.class, false)
                        .subscribe(new PartnersFeedListener(repository));
                apiClient.execute(new EventsFeedRequest("getEventsFeedGuids", true), EventsResponse.class, false)
                        .subscribe(new EventsFeedListener(repository));
                repository.feeds.observe(this, new FeedObserver(this, intent));
            }
            String action = intent.getAction();

            // setup view model and fragment observers to launch deeplink
            if(action == null || !action.equals("action_deeplink")) {
                NavigationViewModel level2ViewModel = navigationViewModel;
                kotlinx.coroutines.CoroutineScope level2Scope = ViewModelKt.getViewModelScope(level2ViewModel);
                DeepLinkManager level2Manager = level2ViewModel.deepLinkManager;
                DeepLinkConfig config = level2Manager.deepLinkConfig;
                DeepLinkLevel2Rule level2Rule = new DeepLinkLevel2Rule(config, null);
                level2Manager.register(level2Scope, DeepLinkManager.Level.LEVEL_2, level2Rule, null)
                        .observe(this, new DeepLinkObserver(this));

                NavigationViewModel level3ViewModel = navigationViewModel;
                kotlinx.coroutines.CoroutineScope level3Scope = ViewModelKt.getViewModelScope(level3ViewModel);
                DeepLinkManager level3Manager = level3ViewModel.deepLinkManager;
                Dispatcher dispatcher = level3Manager.dispatcher;
                DeepLinkLevel3Rule level3Rule = new DeepLinkLevel3Rule(dispatcher, null);
                // Only level 3 is registered with a restriction; the level 1 and level 2
                // registrations pass null.
                level3Manager.register(level3Scope, DeepLinkManager.Level.LEVEL_3, level3Rule, Restriction.DEEP_LINK_RESTRICTION)
                        .observe(this, new RestrictionObserver(this));

                NavigationViewModel level1ViewModel = navigationViewModel;
                kotlinx.coroutines.CoroutineScope level1Scope = ViewModelKt.getViewModelScope(level1ViewModel);
                DeepLinkManager level1Manager = level1ViewModel.deepLinkManager;
                // The marketing flag is read once, at registration, so the level 1 rule keeps that
                // value even if SHOULD_CONFIRM_MARKETING_PREFS changes later.
                MarketingPrefs marketingPrefs = MarketingPrefs.from(level1Manager.sessionProvider.instance
                        .preferences.sharedPreferences.getBoolean("SHOULD_CONFIRM_MARKETING_PREFS", false));
                level1Manager.register(level1Scope, DeepLinkManager.Level.LEVEL_1, new ld.DeepLinkLevel1Rule(marketingPrefs), null)
                        .observe(this, new MarketingObserver(this));
            }
        }
    }


    @Override
    public final void onActionConfirmed(final int type) {
        // Type 100 comes from the location-permission dialog and requests ACCESS_FINE_LOCATION
        // with code 333, which onRequestPermissionsResult checks. Type 114 accepts the poll shown
        // by showPollVotePrompt, and other types are ignored.
        switch (type) {
            case 100: {
                androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 333);
                break;
            }
            case 114: {
                selectedDates = (ArrayList<VisitDate>) currentParticipant.getSelectedDates();

                // Shows loading on the toolbar, then sends the answer for the current visit's plan
                // with the member's id, name and the selected dates; PollResponseObserver handles
                // the reply.
                LoadingHelper.show(binding.toolbar, 6);
                reservationViewModel.respondToPoll(currentVisit.getPlanIdentifier(), appState.session.getMember().getMemberId(), appState.session.getMember().getName(), "", selectedDates)
                        .observe(MainActivity.this, new PollResponseObserver(this, 0));
                analyticsTracker.trackPollVote(currentVisit, "Accepted");
                break;
            }
        }
    }

    @Override
    public final void onVoteRequested(final int type) {
        // Declining a poll opens PollVoteActivity for the same plan with voting enabled, and the
        // event is tracked as Declined; currentVisit must already be set.
        switch (type) {
            case 114: {
                Intent pollVoteIntent = new Intent(this, PollVoteActivity.class);
                pollVoteIntent.putExtra("poll_id", currentVisit.getPlanIdentifier());
                pollVoteIntent.putExtra("set_votable", true);
                startActivity(pollVoteIntent);
                analyticsTracker.trackPollVote(currentVisit, "Declined");
                break;
            }
        }
    }

    public final void showPollVotePrompt() {
        // The visit is taken off the queue before the participant check, so a visit with no
        // matching participant is dropped without any prompt.
        currentVisit = pendingVisits.remove(0);
        List<Participant> p = currentVisit.getParticipants();
        for (Participant participant : p) {
            // Only participants whose vote is TRUE get past this check; the null test runs first
            // so the Boolean is never unboxed while null.
            Boolean hasNotVoted = participant.getPossiblyYourVote() == null;
            if (hasNotVoted || !participant.getPossiblyYourVote()) continue;
            currentParticipant = participant;
            String message = getString(R.string.poll_vote_prompt,
                    participant.getName(), currentVisit.getName(),
                    DateFormatter.format(
                            currentParticipant.getLastModified().getTime(),
                            DateFormats.Companion.getDayName_MonName_DayNum_TIME()));

            FragmentManager fm = getSupportFragmentManager();

            // If an ActionDialogFragment is already added under this tag, no second dialog is
            // shown, though the Viewed event below is still tracked.
            final Fragment f = fm.findFragmentByTag("ActionDialogTag");
            if (f instanceof ActionDialogFragment && f.isAdded())
                Log.d("TAG", "showActionDialog, do nothing...");
            else {
                ActionDialogArgs args = ActionDialogArgs.create(114, this, message);
                ActionDialogFragment adf = ActionDialogFragment.Companion.newInstance(114, args, 1);
                adf.show(fm, "ActionDialogTag");
            }
            analyticsTracker.trackPollVote(currentVisit, "Viewed");
            // Only the first participant with a TRUE vote is prompted for each visit.
            break;
        }
    }
}
