/*
 * Runs a paged game-setup wizard whose pages come from one of two fixed step sequences, local or
 * remote, chosen from the launching intent and held in wizardPagesSequence. The pager adapter
 * reads that field for its count, items, ids and positions, so each time the field is reassigned
 * it is followed by notifyDataSetChanged and then setCurrentItem. Each page fragment receives one
 * shared FragmentContext carrying the font, the remote games store, the config controller and a
 * pager wrapper. While the remote sequence is active, onResume registers a receiver for Bluetooth
 * and Wi-Fi changes and starts two discovery agents that feed the store, and onPause cancels and
 * unregisters them. The chosen skin index is kept both in the instance state and in shared
 * preferences, and result codes 8 and 16 from a child activity either return the child to the
 * parent along with the wizard position or relaunch the child.
 */
package com.miletec.checkers.gui.wizard;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener;

import com.miletec.checkers.R;
import com.miletec.checkers.network.discovery.NetworkGamesDiscoveryAgent;
import com.miletec.checkers.network.discovery.RemoteGamesStore;
import com.miletec.checkers.network.ethernet.discovery.Agent;
import com.miletec.checkers.preferences.PreferencesProvider;
import com.miletec.checkers.tools.ArrayUtils;
import com.miletec.framework.gui.UiUtils;
import com.miletec.framework.tools.ActivityUtils;
import com.miletec.framework.tools.Guard;
import com.miletec.framework.tools.OsUtils;
import com.miletec.framework.tools.SharedPreferencesUtils;
import com.miletec.framework.tools.delegate.Code0;

import java.io.Serializable;
import java.util.ArrayList;

public final class ScreenGameTypeWizardActivity
    extends FragmentActivity
    implements FragmentsHost
{
    /**
     * Array order is the pager's page order, so a pager position indexes straight into the active
     * sequence.
     */
    private static final WizardPage[] LOCAL_GAME_CREATION_SEQUENCE = new WizardPage[]
    {
        WizardPage.LEADING_PLAYER_SETUP,
        WizardPage.SELECT_LOCAL_GAME_RULES,
        WizardPage.LOCAL_OPPONENT_SETUP
    };
    /**
     * settingUpRemoteGame compares the active sequence with this array by reference, and
     * GameType.REMOTE and WIZARD_PAGES_SEQUENCES both hold this same instance.
     */
    private static final WizardPage[] REMOTE_GAME_CREATION_SEQUENCE = new WizardPage[]
    {
        WizardPage.LEADING_PLAYER_SETUP,
        WizardPage.CONNECT_TO_REMOTE_GAME,
        WizardPage.SELECT_REMOTE_GAME_RULES,
        WizardPage.SELECT_REMOTE_GAME_CHANNEL
    };
    /**
     * Boolean intent extra; when true, the wizard opens the remote sequence on its
     * connect-to-remote-game step and EXTRA_GAME_TYPE is not read.
     */
    public static final String EXTRA_START_FROM_NETWORK_GAME_CONNECTION = ScreenGameTypeWizardActivity.class.getName() + ".EXTRA_START_FROM_NETWORK_GAME_CONNECTION";
    /**
     * Intent extra holding a GameType; it is required whenever the network-connection extra is
     * absent or false, otherwise onCreate throws IllegalStateException.
     */
    public static final String EXTRA_GAME_TYPE = ScreenGameTypeWizardActivity.class.getName() + ".EXTRA_GAME_TYPE";
    /**
     * Page position written into the parent's intent on result code 8 and read back by the restore
     * callback in onCreate.
     */
    private static final String EXTRA_CURRENT_PAGE = ScreenGameTypeWizardActivity.class.getName() + ".EXTRA_CURRENT_PAGE";
    /**
     * Stores the active sequence as its index in WIZARD_PAGES_SEQUENCES, so it can travel in an
     * intent as an int.
     */
    private static final String EXTRA_CURRENT_PAGES_SEQUENCE = ScreenGameTypeWizardActivity.class.getName() + ".EXTRA_CURRENT_PAGES_SEQUENCE";
    /**
     * Key for the skin's savable id, used in the instance-state bundle and in the wizard's shared
     * preferences file.
     */
    private static final String GAME_BOARD_SKIN = "com.miletec.checkers.gui.wizard.game_board_skin";

    /**
     * Indexed by PagesSequence ordinal and filled by the static block below, so a saved int index
     * maps back to its sequence array.
     */
    private static final WizardPage[][] WIZARD_PAGES_SEQUENCES = new WizardPage[PagesSequence.values().length][];
    static
    {
        WIZARD_PAGES_SEQUENCES[PagesSequence.LOCAL_GAME.ordinal()] = LOCAL_GAME_CREATION_SEQUENCE;
        WIZARD_PAGES_SEQUENCES[PagesSequence.REMOTE_GAME.ordinal()] = REMOTE_GAME_CREATION_SEQUENCE;
    }

    /**
     * Each step ties a title string, flags for the skin and network-indicator UI, and the fragment
     * class it creates; getFragment builds a new instance, and restoreState delegates to that
     * fragment class's static restore.
     */
    private enum WizardPage
    {
        LEADING_PLAYER_SETUP ( R.string.wizard_step_1_title, true, false, FragmentLeadingPlayerSetup.class )
        {
            @Override
            Fragment getFragment()
            {
                return new FragmentLeadingPlayerSetup();
            }

            @Override
            void restoreState(final Context context, final Bundle savedState, final GameConfigController controller)
            {
                FragmentLeadingPlayerSetup.restoreState(context, savedState, controller);
            }
        },

        SELECT_LOCAL_GAME_RULES ( R.string.wizard_step_2_1_title, false, false, FragmentLocalGameRulesSelection.class )
        {
            @Override
            Fragment getFragment()
            {
                return new FragmentLocalGameRulesSelection();
            }

            @Override
            void restoreState(final Context context, final Bundle savedState, final GameConfigController controller)
            {
                FragmentLocalGameRulesSelection.restoreState(context, savedState, controller);
            }
        },

        CONNECT_TO_REMOTE_GAME ( R.string.wizard_step_2_2_title, false, true, FragmentRemoteGameSelect.class )
        {
            @Override
            Fragment getFragment()
            {
                return new FragmentRemoteGameSelect();
            }

            @Override
            void restoreState(final Context context, final Bundle savedState, final GameConfigController controller)
            {
                FragmentRemoteGameSelect.restoreState(context, savedState, controller);
            }
        },

        LOCAL_OPPONENT_SETUP ( R.string.wizard_step_3_1_title, false, false, FragmentLocalOpponentSetup.class )
        {
            @Override
            Fragment getFragment()
            {
                return new FragmentLocalOpponentSetup();
            }

            @Override
            void restoreState(final Context context, final Bundle savedState, final GameConfigController controller)
            {
                FragmentLocalOpponentSetup.restoreState(context, savedState, controller);
            }
        },

        SELECT_REMOTE_GAME_RULES ( R.string.wizard_step_3_2_title, false, true, FragmentRemoteGameRulesSelection.class )
        {
            @Override
            Fragment getFragment()
            {
                return new FragmentRemoteGameRulesSelection();
            }

            @Override
            void restoreState(final Context context, final Bundle savedState, final GameConfigController controller)
            {
                FragmentRemoteGameRulesSelection.restoreState(context, savedState, controller);
            }
        },

        SELECT_REMOTE_GAME_CHANNEL ( R.string.wizard_step_4_title, false, true, FragmentRemoteGameChannelSelection.class )
        {
            @Override
            Fragment getFragment()
            {
                return new FragmentRemoteGameChannelSelection();
            }

            @Override
            void restoreState(final Context context, final Bundle savedState, final GameConfigController controller)
            {
                FragmentRemoteGameChannelSelection.restoreState(context, savedState, controller);
            }
        };

        private final int pageTitleStringId;
        private final boolean showSkinSelectionUI;
        private final boolean showNetworkIndicatorsUI;
        /**
         * generatedFrom compares exact classes, so an instance of a subclass of this fragment
         * would not match.
         */
        private final Class<?> fragmentClass;

        private WizardPage(final int pageTitleStringId, final boolean showSkinSelectionUI, final boolean showNetworkIndicatorsUI, final Class<?> fragmentClass)
        {
            this.pageTitleStringId = pageTitleStringId;
            this.showSkinSelectionUI = showSkinSelectionUI;
            this.showNetworkIndicatorsUI = showNetworkIndicatorsUI;
            this.fragmentClass = fragmentClass;
        }

        /**
         * Lets the adapter tell whether a fragment it already holds belongs to a step of the
         * current sequence; null gives false.
         */
        boolean generatedFrom(final Object fragmentCandidate)
        {
            return fragmentCandidate == null ? false : fragmentClass.equals(fragmentCandidate.getClass());
        }

        abstract Fragment getFragment();

        abstract void restoreState(final Context context, final Bundle savedState, final GameConfigController controller);

        int pageTitleStringId()
        {
            return pageTitleStringId;
        }

        boolean showNetworkIndicatorsUI()
        {
            return showNetworkIndicatorsUI;
        }
    };

    /**
     * savableId is the form that gets persisted; fromSavableId maps it back to the constant.
     */
    private static enum Skin
    {
        _1_CLASSIC ( "SKIN_1_CLASSIC", R.raw.game_theme_classic );

        private final String savableId;
        private final int fileResourceId;

        private Skin(final String savableId, final int fileResourceId)
        {
            this.savableId = savableId;
            this.fileResourceId = fileResourceId;
        }

        String getSavableId()
        {
            return savableId;
        }

        /**
         * An unknown id throws IllegalArgumentException; a null id also throws, because
         * String.equals(null) is false for every skin.
         */
        static Skin fromSavableId(final String savableId)
        {
            for (final Skin skin : Skin.values())
                if (skin.getSavableId().equals(savableId))
                    return skin;
            throw new IllegalArgumentException("there is no skin for given id " + savableId);
        }
    };

    /**
     * Public choice passed in EXTRA_GAME_TYPE; each constant carries the page sequence array the
     * wizard switches to.
     */
    public static enum GameType
    {
        REMOTE ( REMOTE_GAME_CREATION_SEQUENCE ),
        LOCAL ( LOCAL_GAME_CREATION_SEQUENCE );

        private final WizardPage[] pages;

        private GameType(final WizardPage[] pages)
        {
            this.pages = pages;
        }

        private WizardPage[] getWizardPagesSequence()
        {
            return pages;
        }
    };

    /**
     * Gives page fragments access to the ViewPager through PagerInterface: the current position,
     * the page count, and animated page changes.
     */
    private static final class PagerInterfaceImpl
        implements
            PagerInterface
    {
        private final ViewPager pager;

        PagerInterfaceImpl(ViewPager pager)
        {
            Guard.nonNullArgument(pager, "pager");
            this.pager = pager;
        }

        @Override
        public int getCurrentItem()
        {
            return pager.getCurrentItem();
        }

        @Override
        public int getItemsCount()
        {
            // Asks the adapter each time, so the count follows the active sequence after
            // notifyDataSetChanged; the adapter must already be set.
            return pager.getAdapter().getCount();
        }

        @Override
        public void setCurrentItem(final int item)
        {
            pager.setCurrentItem(item, true);
        }
    };

    /**
     * One instance is shared with every page fragment through onFragmentViewCreated; onCreate
     * fills its font, store, controller and pager before the adapter is set.
     */
    private final FragmentContext fragmentContext = new FragmentContext();
    private final GameConfigController controller = new GameConfigController();

    /**
     * The adapter reads this on every call, so after reassigning it, notifyDataSetChanged must run
     * before the pager is moved.
     */
    private WizardPage[] wizardPagesSequence = LOCAL_GAME_CREATION_SEQUENCE;

    /**
     * Filled on resume by launchNetworkGamesDiscovering and emptied on pause; the capacity of 2
     * matches the two agents added there.
     */
    private final ArrayList<NetworkGamesDiscoveryAgent> remoteGameDiscoveringAgents = new ArrayList<>(2);
    /**
     * A single store written by the discovery agents and also given to the page fragments through
     * fragmentContext.
     */
    private final RemoteGamesStore remoteGamesStore = new RemoteGamesStore();

    /**
     * Guards unregisterReceiver in onPause, which throws if the receiver is not registered.
     */
    private boolean networkEventsReceiverRegistered = false;

    @Override
    public void onFragmentViewCreated(final GameSetupFragment fragment)
    {
        // This call is the only way fragments receive the shared font, store, controller and
        // pager.
        fragment.setup(fragmentContext);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        ActivityUtils.usePortraitOrientation(this);

        if (!PreferencesProvider.isStatusBarOn(this))
            ActivityUtils.disableStatusBar(this);

        setContentView(R.layout.screen_game_type_wizard);

        {
            // A fresh start reads the last skin from shared preferences, defaulting to the classic
            // skin; a recreation reads the value that onSaveInstanceState put in the bundle.
            final String gameBoardSkin =
                (savedInstanceState == null)
                    ? getSharedPreferences("com.miletec.checkers.gui.state.pages_state", Context.MODE_PRIVATE).getString(GAME_BOARD_SKIN, Skin._1_CLASSIC.getSavableId())
                    : savedInstanceState.getString(GAME_BOARD_SKIN);
            // currentSkin holds an ordinal, so the skin buttons can cycle it with modular
            // arithmetic.
            currentSkin = Skin.fromSavableId(gameBoardSkin).ordinal();
        }
        // Every step, whatever the active sequence, restores its state into the shared controller
        // with a null bundle, even when savedInstanceState exists.
        for (final WizardPage step : WizardPage.values())
            step.restoreState(this, null, controller);

        // The font is loaded once and shared by the two title views and, through fragmentContext,
        // by the fragments.
        final Typeface gentiumPlus = Typeface.createFromAsset(this.getAssets(), "gentium_plus.ttf");
        UiUtils.setFont(gentiumPlus, this, R.id.screen_game_type_wizard_skin_title, R.id.screen_game_type_wizard_page_title);

        final FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(this.getSupportFragmentManager())
        {
            @Override
            public long getItemId(final int position)
            {
                // Ids come from the step's enum ordinal rather than its position, so a step keeps
                // its fragment across sequences; for example, position 1 is
                // SELECT_LOCAL_GAME_RULES (id 1) in the local sequence and CONNECT_TO_REMOTE_GAME
                // (id 2) in the remote one.
                return wizardPagesSequence[position].ordinal();
            }

            @Override
            public int getItemPosition(final Object object)
            {
                // A fragment whose class belongs to a step in the current sequence keeps the base
                // class's position, POSITION_UNCHANGED; any other fragment reports POSITION_NONE
                // and is removed after notifyDataSetChanged. For example, switching to the remote
                // sequence drops a FragmentLocalOpponentSetup page but keeps
                // FragmentLeadingPlayerSetup.
                final int stepsCount = wizardPagesSequence.length;
                for (int i = 0; i < stepsCount; ++i)
                    if (wizardPagesSequence[i].generatedFrom(object))
                        return super.getItemPosition(object);
                return PagerAdapter.POSITION_NONE;
            }

            @Override
            public Fragment getItem(final int pagePosition)
            {
                // Builds a new fragment each time; FragmentPagerAdapter calls this only when no
                // fragment tagged with the item's id is already in the fragment manager.
                return wizardPagesSequence[pagePosition].getFragment();
            }

            @Override
            public int getCount()
            {
                return wizardPagesSequence.length;
            }
        };
        pager = (ViewPager)findViewById(R.id.screen_game_type_wizard_wizard_steps_pager);

        fragmentContext.setFont(gentiumPlus);
        fragmentContext.setRemoteGamesStore(remoteGamesStore);
        fragmentContext.setController(controller);
        // The wrapper is handed out before setAdapter, and its page count is valid only once the
        // adapter has been set.
        fragmentContext.setPager(new PagerInterfaceImpl(pager));

        UiUtils.setOverScrollNever(pager);

        pager.setAdapter(pagerAdapter);

        final View nextSkinButton = findViewById(R.id.screen_game_type_wizard_button_next_skin);
        final View previousSkinButton = findViewById(R.id.screen_game_type_wizard_button_previous_skin);

        pager.setOnPageChangeListener(new SimpleOnPageChangeListener()
        {
            private final TextView pageTitle;

            {
                pageTitle = (TextView)findViewById(R.id.screen_game_type_wizard_page_title);
                pageTitle.setSelected(true);
            };

            public void onPageSelected(final int pagePosition)
            {
                final WizardPage stepThisPageRepresent = wizardPagesSequence[pagePosition];
                final int pageTitleStringId = stepThisPageRepresent.pageTitleStringId();
                pageTitle.setText(pageTitleStringId);

                // networkStateIndicators is assigned later in onCreate, but before any
                // setCurrentItem call below, so it is set by the time a selection fires.
                networkStateIndicators.setVisibility(stepThisPageRepresent.showNetworkIndicatorsUI() ? View.VISIBLE : View.GONE);
            };
        });

        nextSkinButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(final View view)
            {
                // Steps forward and wraps around; with the single current skin the index stays 0,
                // because (0 + 1) % 1 = 0.
                currentSkin = (currentSkin + 1) % Skin.values().length;
            }
        });

        previousSkinButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(final View view)
            {
                // Adding the count before the modulo makes a step back from 0 wrap to the last
                // skin instead of going negative; with 3 skins, for example, (0 - 1 + 3) % 3 = 2.
                currentSkin = ((currentSkin - 1) + Skin.values().length) % Skin.values().length;
            }
        });

        networkStateIndicators = findViewById(R.id.screen_game_type_wizard_network_state_indicators);

        findViewById(R.id.screen_game_type_wizard_button_indicator_wifi).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(final View v)
            {
                OsUtils.openWirelessSettings(ScreenGameTypeWizardActivity.this);
            }
        });

        findViewById(R.id.screen_game_type_wizard_button_indicator_bt).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(final View v)
            {
                OsUtils.openBluetoothSettings(ScreenGameTypeWizardActivity.this);
            }
        });
        wifiStickerUnavailable = findViewById(R.id.screen_game_type_wizard_button_indicator_wifi_sticker_unavailable);
        wifiStickerAvailable = findViewById(R.id.screen_game_type_wizard_button_indicator_wifi_sticker_available);
        bluetoothStickerUnavailable = findViewById(R.id.screen_game_type_wizard_button_indicator_bt_sticker_unavailable);
        bluetoothStickerAvailable = findViewById(R.id.screen_game_type_wizard_button_indicator_bt_sticker_available);

        // A network-connection start ignores EXTRA_GAME_TYPE and lands on the connect step, the
        // second entry of the remote sequence.
        if (getIntent().getBooleanExtra(EXTRA_START_FROM_NETWORK_GAME_CONNECTION, false))
        {
            wizardPagesSequence = REMOTE_GAME_CREATION_SEQUENCE;
            // Notifying before moving makes the pager's count and fragments match the new sequence
            // when setCurrentItem runs.
            pagerAdapter.notifyDataSetChanged();
            pager.setCurrentItem(ArrayUtils.indexOf(wizardPagesSequence, WizardPage.CONNECT_TO_REMOTE_GAME));
        }
        else
        {
            final Serializable gameType = getIntent().getSerializableExtra(EXTRA_GAME_TYPE);
            if (gameType instanceof GameType)
            {
                // The pager starts on the first step of the chosen sequence.
                wizardPagesSequence = ((GameType)gameType).getWizardPagesSequence();
                pagerAdapter.notifyDataSetChanged();
                pager.setCurrentItem(0);
            }
            else
                throw new IllegalStateException();
        }

        final Intent intent = getIntent();
        // When this callback runs, it replaces the choice above with the sequence and page that
        // onActivityResult saved under result code 8.
        UiUtils.restoreNextActivityIfNeed(
            this,
            intent,
            new Code0()
            {
                public void invoke()
                {
                    final int currentPagesSequenceIndex = intent.getIntExtra(EXTRA_CURRENT_PAGES_SEQUENCE, PagesSequence.LOCAL_GAME.ordinal());
                    // An out-of-range index leaves the sequence chosen above in place; a missing
                    // extra defaults to the local sequence's index.
                    if (currentPagesSequenceIndex < 0 || WIZARD_PAGES_SEQUENCES.length <= currentPagesSequenceIndex)
                        return;
                    else
                    {
                        wizardPagesSequence = WIZARD_PAGES_SEQUENCES[currentPagesSequenceIndex];
                        pagerAdapter.notifyDataSetChanged();
                        // The page defaults to 0, and ViewPager clamps an out-of-range value to
                        // the last valid page.
                        final int currentPage = intent.getIntExtra(EXTRA_CURRENT_PAGE, 0);
                        pager.setCurrentItem(currentPage);
                    }
                }
            });
    }

    private ViewPager pager;
    /**
     * An ordinal into Skin.values(), kept within [0, count) by the wrap-around arithmetic of the
     * skin buttons.
     */
    private int currentSkin;

    private View networkStateIndicators;
    /**
     * Each availability pair is always updated together, so exactly one sticker of the pair is
     * visible.
     */
    private View wifiStickerUnavailable;
    private View wifiStickerAvailable;
    private View bluetoothStickerUnavailable;
    private View bluetoothStickerAvailable;

    private boolean settingUpRemoteGame()
    {
        // This is a reference comparison, so it holds only while the field points at
        // REMOTE_GAME_CREATION_SEQUENCE itself.
        return wizardPagesSequence == REMOTE_GAME_CREATION_SEQUENCE;
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event)
    {
        // Back moves the pager one page toward the start; on the first page it falls through to
        // the default back handling.
        if ((KeyEvent.KEYCODE_BACK == keyCode) && (pager.getCurrentItem() > 0))
        {
            pager.setCurrentItem(pager.getCurrentItem() - 1, true);
            return true;
        }
        else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Only the skin goes into the bundle; onCreate reads it from here on recreation instead of
        // from the preferences.
        outState.putString(GAME_BOARD_SKIN, Skin.values()[currentSkin].getSavableId());
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Teardown runs only for the remote sequence, mirroring onResume; the flag check keeps the
        // receiver from being unregistered twice.
        if (settingUpRemoteGame())
        {
            if (networkEventsReceiverRegistered)
            {
                unregisterReceiver(networkEventsReceiver);
                networkEventsReceiverRegistered = false;
            }
            final int remoteGameDiscoveringAgentsCount = remoteGameDiscoveringAgents.size();
            for (int i = 0; i < remoteGameDiscoveringAgentsCount; ++i)
                remoteGameDiscoveringAgents.get(i).cancel();
            // Cleared so the next onResume starts a fresh pair of agents instead of appending to
            // cancelled ones.
            remoteGameDiscoveringAgents.clear();
        }

        // The skin is also persisted under the same file name that onCreate reads, so a fresh
        // start opens with the last chosen skin.
        final Editor state = getSharedPreferences("com.miletec.checkers.gui.state.pages_state", Context.MODE_PRIVATE).edit();
        state.putString(GAME_BOARD_SKIN, Skin.values()[currentSkin].getSavableId());
        SharedPreferencesUtils.commit(state);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Runs on every resume of the remote sequence, which registers the receiver again and
        // creates new agents each time.
        if (settingUpRemoteGame())
        {
            listenToNetworkEvents();
            launchNetworkGamesDiscovering();
            setupNetworkUiIndicators();
        }
    }

    private void setupNetworkUiIndicators()
    {
        // Sets the current state directly, because the receiver reports only later changes.
        if (OsUtils.isBluetoothEnabled())
        {
            bluetoothStickerUnavailable.setVisibility(View.GONE);
            bluetoothStickerAvailable.setVisibility(View.VISIBLE);
        }
        else
        {
            bluetoothStickerUnavailable.setVisibility(View.VISIBLE);
            bluetoothStickerAvailable.setVisibility(View.GONE);
        }

        // Wi-Fi counts as available here when the device is connected or sharing Wi-Fi, whereas
        // the receiver tracks only the supplicant connection.
        if (OsUtils.isConnectedToWiFi(this) || OsUtils.isSharingWiFi(this))
        {
            wifiStickerUnavailable.setVisibility(View.GONE);
            wifiStickerAvailable.setVisibility(View.VISIBLE);
        }
        else
        {
            wifiStickerUnavailable.setVisibility(View.VISIBLE);
            wifiStickerAvailable.setVisibility(View.GONE);
        }
    }

    private void launchNetworkGamesDiscovering()
    {
        // One agent from the ethernet discovery package and one from the bt package, both writing
        // into remoteGamesStore.
        remoteGameDiscoveringAgents.add(new Agent(this, remoteGamesStore));
        remoteGameDiscoveringAgents.add(new com.miletec.checkers.network.bt.discovery.Agent(this, remoteGamesStore));

        final int remoteGameDiscoveringAgentsCount = remoteGameDiscoveringAgents.size();
        // The count is read once before the loop; launch is called on every agent in the list,
        // including any left over.
        for (int i = 0; i < remoteGameDiscoveringAgentsCount; ++i)
            remoteGameDiscoveringAgents.get(i).launch();
    }

    private void listenToNetworkEvents()
    {
        // Listens only for Bluetooth adapter state changes and Wi-Fi supplicant connection
        // changes.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        registerReceiver(networkEventsReceiver, intentFilter);
        networkEventsReceiverRegistered = true;
    }

    private final BroadcastReceiver networkEventsReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(final Context context, final Intent intent)
        {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction()))
            {
                // The default 0 matches none of the four adapter state constants, so an intent
                // without the extra changes nothing.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                // Transitional states are shown as their target state, so the sticker flips as
                // soon as a change begins.
                if ((BluetoothAdapter.STATE_ON == state) || (BluetoothAdapter.STATE_TURNING_ON == state))
                {
                    bluetoothStickerUnavailable.setVisibility(View.GONE);
                    bluetoothStickerAvailable.setVisibility(View.VISIBLE);
                }
                else if ((BluetoothAdapter.STATE_OFF == state) || (BluetoothAdapter.STATE_TURNING_OFF == state))
                {
                    bluetoothStickerUnavailable.setVisibility(View.VISIBLE);
                    bluetoothStickerAvailable.setVisibility(View.GONE);
                }
            }
            else if (WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION.equals(intent.getAction()))
            {
                // A missing extra counts as disconnected.
                final boolean connectedState = intent.getBooleanExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false);
                if (connectedState)
                {
                    wifiStickerUnavailable.setVisibility(View.GONE);
                    wifiStickerAvailable.setVisibility(View.VISIBLE);
                }
                else
                {
                    wifiStickerUnavailable.setVisibility(View.VISIBLE);
                    wifiStickerAvailable.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent child)
    {
        super.onActivityResult(requestCode, resultCode, child);
        // 8: pass the child on to the parent and finish; 16: relaunch the child
        if (8 == resultCode)
        {
            // The wizard's own launching intent is reused as the result, with the child and the
            // wizard position stored under the keys that the restore callback in onCreate reads.
            final Intent parent = getIntent();
            parent.putExtra("com.miletec.framework.gui.UiUtils.EXTRA_NEXT_ACTIVITY_TO_BE_RESTORED", child);
            parent.putExtra(EXTRA_CURRENT_PAGE, pager.getCurrentItem());
            // The restore callback range-checks this index when it reads it back, so a -1 from a
            // failed lookup would be ignored there.
            parent.putExtra(EXTRA_CURRENT_PAGES_SEQUENCE, ArrayUtils.indexOf(WIZARD_PAGES_SEQUENCES, wizardPagesSequence));
            setResult(8, parent);
            finish();
        }
        else if (16 == resultCode)
        {
            // The child is relaunched with request code 0; any other result code only reaches the
            // base class.
            startActivityForResult(child, 0);
        }
    }
}
