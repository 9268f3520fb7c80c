/*
 * Lets the player either pick a discovered remote game from a list or type a host address, then
 * launches a game as a guest against that host. `setup` must run before `onCreateView`, which
 * throws if the pager, controller or games store is missing. The chosen host address, port and
 * address kind live in three fields. They are pushed into the controller whenever they change,
 * written to the instance state bundle and to shared preferences, and read back through
 * `InitialState` from the bundle, or from preferences when there is no bundle. A store listener
 * refreshes the list and the discovery indicator, and Bluetooth hosts may first go through an
 * enable request answered in `onActivityResult`.
 */
package com.miletec.checkers.gui.wizard;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.miletec.checkers.R;
import com.miletec.checkers.game.config.GameConfigZygote;
import com.miletec.checkers.gui.board.screen.ScreenGameActivity;
import com.miletec.checkers.network.discovery.AddressAndPort;
import com.miletec.checkers.network.discovery.AddressKind;
import com.miletec.checkers.network.discovery.RemoteGameInfo;
import com.miletec.checkers.network.discovery.RemoteGamesStore;
import com.miletec.checkers.preferences.PreferencesProvider;
import com.miletec.framework.gui.UiUtils;
import com.miletec.framework.tools.OsUtils;
import com.miletec.framework.tools.SharedPreferencesUtils;
import com.miletec.framework.tools.delegate.Code0;

public final class FragmentRemoteGameSelect extends Fragment implements GameSetupFragment {

    /**
     * Host address, port and kind start as an empty address, port 0 and IPv4 until `onCreateView`
     * overwrites them with restored values.
     */
    private String remoteGameHostAddress = "";
    private int remoteGameHostPort = 0;
    private AddressKind remoteGameHostAddressKind = AddressKind.ADDRESS_IP_V4;

    private RemoteGamesStore remoteGamesStore;
    private BaseAdapter remoteGamesListAdapter;
    private ViewProperties remoteGameViewProperties;

    private PagerInterface pager;
    private GameConfigController controller;

    private View discoveringProgressIndicator;
    private View discoveringTextIndicator;
    /**
     * -1 means no list row is selected. List taps set it, and so does the text watcher when the
     * typed line matches a listed game's address line.
     */
    private int selectedRemoteGamePosition = -1;
    private EditText gameHostAddressLineEditor;

    private Typeface font;

    /**
     * Becomes true only at the end of `onCreateView`. `onPause` and `onSaveInstanceState` check it
     * so they never store fields that were never restored.
     */
    private boolean viewCreated = false;

    //region Games list change events listening

    private final Code0 remoteGamesListChangesListener = new Code0() {
        @Override
        public void invoke() {
            if (remoteGamesListAdapter != null) {
                remoteGamesListAdapter.notifyDataSetChanged();
            }
            showHideProgressIndicator();
        }
    };

    //endregion Games list change events listening

    @Override
    public void setup(FragmentContext fragmentContext) {
        // Takes its collaborators from the context. `getResources()` below needs the fragment to
        // be attached already, so this cannot run earlier.
        if (fragmentContext == null) {
            throw new IllegalArgumentException("'context' must be non-null reference");
        }
        pager = fragmentContext.getPager();
        font = fragmentContext.getFont();
        controller = fragmentContext.getController();
        remoteGamesStore = fragmentContext.getRemoteGamesStore();
        remoteGameViewProperties = new ViewProperties();
        // Title colours are keyed by address kind, and kinds with no entry fall back to the
        // default colour.
        remoteGameViewProperties.setDefaultColor(getResources()
                .getColor(R.color.open_games_list_default_game_title_color));
        remoteGameViewProperties.addTextColor(AddressKind.ADDRESS_BLUETOOTH,
                getResources().getColor(R.color.open_games_list_bluetooth_game_title_color));
        remoteGameViewProperties.addTextColor(AddressKind.ADDRESS_IP_V4,
                getResources().getColor(R.color.open_games_list_ipv4_game_title_color));
        remoteGameViewProperties.addTextColor(AddressKind.ADDRESS_IP_V6,
                getResources().getColor(R.color.open_games_list_ipv6_game_title_color));
    }

    /**
     * Shows the "discovering" progress and text while the store has no games and hides them as
     * soon as one exists. The null checks cover store notifications that arrive before the view
     * exists.
     */
    private void showHideProgressIndicator() {
        int visibility = View.VISIBLE;
        if (remoteGamesStore.hasGames()) {
            visibility = View.GONE;
        }
        if (discoveringProgressIndicator != null) {
            discoveringProgressIndicator.setVisibility(visibility);
        }
        if (discoveringTextIndicator != null) {
            discoveringTextIndicator.setVisibility(visibility);
        }
    }

    /**
     * Restores the controller configuration.
     * <p/>
     * The remote host address and port are read from the saved instance state, or, if there is none,
     * from the persisted SharedPreferences, and handed to the controller.
     *
     * @param context Used to read the SharedPreferences holding the persisted state
     * @param savedInstanceState Saved instance state, or 'null' to read the persisted state
     * @param controller Controller to restore the state to.
     *
     * @throws IllegalArgumentException If 'context' or 'controller' is 'null'
     */
    public static void restoreState(Context context, Bundle savedInstanceState, GameConfigController controller) {
        // Reads the same bundle-or-preferences source as `onCreateView`, so a caller can hand the
        // last host to a controller without creating this fragment's view.
        if (context == null || controller == null) {
            throw new IllegalArgumentException();
        }
        InitialState initialState = new InitialState(context, savedInstanceState).invoke();
        controller.setRemoteGameHostAddress(initialState.getRemoteGameHostAddress());
        controller.setRemoteGameHostPort(initialState.getRemoteGameHostPort());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((FragmentsHost) getActivity()).onFragmentViewCreated(this);

        // Each check fails when `setup` was not called first.
        if (pager == null) {
            throw new IllegalArgumentException("'pager' has not been provided");
        }
        if (controller == null) {
            throw new IllegalArgumentException("'controller' has not been provided");
        }
        if (remoteGamesStore == null) {
            throw new IllegalArgumentException("'remoteGamesStore' has not been provided");
        }

        //region fetch initial values

        InitialState initialState = new InitialState(getActivity(), savedInstanceState).invoke();
        remoteGameHostAddress = initialState.getRemoteGameHostAddress();
        remoteGameHostPort = initialState.getRemoteGameHostPort();
        remoteGameHostAddressKind = initialState.getRemoteGameHostAddressKind();
        // The controller receives the restored host at once, so connecting without touching the
        // editor uses the last saved address.
        controller.setRemoteGameHostAddress(remoteGameHostAddress);
        controller.setRemoteGameHostPort(remoteGameHostPort);

        //endregion fetch initial values

        final View view = inflater.inflate(R.layout.fragment_remote_game_selection, container, false);
        View createNewRemoteGameButton = view.findViewById(
                R.id.fragment_remote_game_setup_button_create_new_remote_game);
        createNewRemoteGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentPage = pager.getCurrentItem();
                // Moves to the next wizard page and wraps around. For example, with 3 pages and
                // the current page 2, (2 + 1) % 3 = 0.
                pager.setCurrentItem((currentPage + 1) % pager.getItemsCount());
            }
        });
        discoveringProgressIndicator = view.findViewById(
                R.id.component_remote_games_list_finding_games_progress_indicator);
        discoveringTextIndicator = view.findViewById(R.id.component_remote_games_list_progress_text);

        //region Direct connect button

        final View.OnClickListener connectToRemoteGameListener = new View.OnClickListener() {
            // Because `&&` binds tighter than `||`, the address counts as missing in two cases.
            // Either the editor is hidden and no row is selected, or the editor is visible and
            // empty.
            private boolean gameAddressNotSpecified() {
                return gameHostAddressLineEditor.getVisibility() != View.VISIBLE
                        && -1 == selectedRemoteGamePosition
                        || gameHostAddressLineEditor.getVisibility() == View.VISIBLE
                        && TextUtils.isEmpty(gameHostAddressLineEditor.getText());
            }

            @Override
            public void onClick(View v) {
                if (gameAddressNotSpecified()) {
                    Toast.makeText(getActivity(), R.string.failure_address_not_specified, Toast.LENGTH_SHORT)
                            .show();
                } else if (AddressKind.ADDRESS_UNKNOWN == remoteGameHostAddressKind) {
                    Toast.makeText(getActivity(), R.string.failure_address_kind_is_unknown, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // The guest opponent is configured before every launch path, including the
                    // Bluetooth-enable detour that launches later from `onActivityResult`.
                    controller.useRemoteGuestOpponent(remoteGameHostAddressKind);
                    if (AddressKind.ADDRESS_BLUETOOTH == remoteGameHostAddressKind){
                        if (OsUtils.isBluetoothEnabled()) {
                            launchGame();
                        } else {
                            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            // Request code 1 is the one `onActivityResult` treats as the
                            // Bluetooth-enable answer.
                            startActivityForResult(enableIntent, 1);
                        }
                    } else {
                        // Network hosts launch only from the callback of the connection check.
                        // Afterwards the selection is cleared and the list redrawn, which hides
                        // the row indicator.
                        DialogHelper.checkIfNetworkConnectionIsPresent(getActivity(), new Code0() {
                            @Override
                            public void invoke() {
                                launchGame();
                                remoteGamesListAdapter.notifyDataSetChanged();
                                selectedRemoteGamePosition = -1;
                            }
                        });
                    }
                }
            }
        };
        View directConnectButton = view.findViewById(
                R.id.fragment_remote_game_setup_button_direct_connect);
        directConnectButton.setOnClickListener(connectToRemoteGameListener);

        gameHostAddressLineEditor = (EditText) view.findViewById(
                R.id.fragment_remote_game_setup_direct_connection_address);
        gameHostAddressLineEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 'event' is null when the action comes from the soft keyboard
                if (EditorInfo.IME_ACTION_DONE == actionId
                        || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // The listener never reads its `View` argument, so passing null is enough to
                    // reuse the button's logic.
                    connectToRemoteGameListener.onClick(null);
                }
                // Returning false leaves the editor action unconsumed, so the editor's default
                // handling still runs.
                return false;
            }
        });

        //endregion Direct connect button

        //region Games list

        createGamesListAdapter(inflater);
        // Registers the list listener; `onPause` removes it and `onResume` adds it again.
        remoteGamesStore.addListener(remoteGamesListChangesListener);

        ListView remoteGamesListView = (ListView) view.findViewById(R.id.component_remote_games_list_remote_games_list);
        remoteGamesListView.setAdapter(remoteGamesListAdapter);
        UiUtils.setOverScrollNever(remoteGamesListView);

        ItemOperationsAdapter itemSelectionListener = new ItemOperationsAdapter() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row and selecting it with keys or a trackball share one path.
                remoteGameSelected(parent, position);
            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                remoteGameSelected(parent, position);
            }

            private void remoteGameSelected(AdapterView<?> parent, int position) {
                selectedRemoteGamePosition = position;
                RemoteGameInfo remoteGameInfo = (RemoteGameInfo) parent.getItemAtPosition(position);
                // Writing the row's address line fires the text watcher. The watcher finds this
                // same game by that line and copies its address, port and kind into the fields and
                // the controller.
                gameHostAddressLineEditor.setText(remoteGameInfo.getHumanReadableAddressLine());
            }
        };
        remoteGamesListView.setOnItemClickListener(itemSelectionListener);
        remoteGamesListView.setOnItemSelectedListener(itemSelectionListener);

        //endregion Games list

        showHideProgressIndicator();

        // Called after the adapter exists because the text watcher it installs notifies the
        // adapter on every edit.
        setupAddressLineEditingHandling(view);

        if (font != null) {
            //noinspection ConstantConditions
            UiUtils.setFont(font,
                    view,
                    R.id.fragment_remote_game_setup_title_available_games,
                    R.id.fragment_remote_game_setup_title_create_new_remote_game,
                    R.id.fragment_remote_game_setup_title_direct_connect,
                    R.id.fragment_remote_game_setup_button_create_new_remote_game,
                    R.id.fragment_remote_game_setup_button_direct_connect,
                    R.id.component_remote_games_list_progress_text);

            // A boolean resource chooses between giving the address editor the custom font and
            // only resizing its text.
            if (getResources().getBoolean(R.bool.game_type_wizard_ip_address_editor_custom_font)) {
                //noinspection ConstantConditions
                gameHostAddressLineEditor.setTypeface(font);
            } else {
                gameHostAddressLineEditor.setTextSize(
                        getResources().getDimension(R.dimen.network_address_editing_line_text_size));
            }
        }

        viewCreated = true;

        return view;
    }

    private void launchGame() {
        // The launch config is built from whatever the controller holds at this moment. Request
        // code 0 is ignored by `onActivityResult`.
        GameConfigZygote gameConfigZygote = controller.getConfigZygoteForGameLaunch();
        Intent gameIntent = new Intent(getActivity(), ScreenGameActivity.class);
        gameIntent.putExtra(ScreenGameActivity.EXTRA_GAME_ZYGOTE_PARAM,
                gameConfigZygote);
        startActivityForResult(gameIntent, 0);
    }

    private void createGamesListAdapter(final LayoutInflater inflater) {
        remoteGamesListAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return remoteGamesStore.getSize();
            }

            @Override
            public Object getItem(int position) {
                return remoteGamesStore.getGame(position);
            }

            @Override
            public long getItemId(int position) {
                // The row id is the game's uid while the position is in range, otherwise -1.
                // `hasStableIds` returning true relies on these uids.
                return remoteGamesStore.getSize() > position ? remoteGamesStore.getGame(position).getUid() : -1;
            }

            @Override
            public boolean hasStableIds() {
                return true;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled row views are reused, and a new one is inflated only when none is
                // passed in.
                if (null == convertView) {
                    convertView = inflater.inflate(
                            R.layout.component_remote_games_list_item, parent, false);
                }

                RemoteGameInfo remoteGame = remoteGamesStore.getGame(position);
                TextView gameInfo = (TextView) convertView.findViewById(R.id.games_list_item_title);
                gameInfo.setText(remoteGame.toString());
                gameInfo.setTypeface(font);
                gameInfo.setTextColor(
                        remoteGameViewProperties.getTextColor(remoteGame.getAddressKind()));

                // Only the row at `selectedRemoteGamePosition` shows the indicator. `INVISIBLE`
                // rather than `GONE` keeps every row's layout the same width.
                int selectionIndicatorVisibility = View.VISIBLE;
                if (selectedRemoteGamePosition != position) {
                    selectionIndicatorVisibility = View.INVISIBLE;
                }
                convertView.findViewById(R.id.games_list_item_selection_indicator).setVisibility(
                        selectionIndicatorVisibility);

                return convertView;
            }
        };
    }

    private void setupAddressLineEditingHandling(final View componentView) {
        PreferencesProvider preferencesProvider = new PreferencesProvider(getActivity());
        // With advanced network options off, the editor and its title are hidden and the text
        // cleared. Connecting then depends on a list selection, the first case of
        // `gameAddressNotSpecified`.
        if (!preferencesProvider.advancedNetworkOptionsEnabled()) {
            gameHostAddressLineEditor.setVisibility(View.GONE);
            gameHostAddressLineEditor.setText("");

            View directConnectTitle = componentView.findViewById(
                    R.id.fragment_remote_game_setup_title_direct_connect);
            if (directConnectTitle != null) {
                directConnectTitle.setVisibility(View.GONE);
            }
        }

        // The restored host is formatted back into the editor before the watcher is attached. This
        // keeps the restored kind instead of re-deriving it by parsing the text.
        if (remoteGameHostAddress != null && remoteGameHostAddress.trim().length() > 0) {

            String restoredGameAddress = remoteGameHostAddressKind.formatHumanReadableAddressLine(
                    remoteGameHostAddress, remoteGameHostPort);
            gameHostAddressLineEditor.setText(restoredGameAddress);
        }

        gameHostAddressLineEditor.addTextChangedListener(new EmptyTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String addressText = s.toString();

                // search for a remotely available game that corresponds to the same address
                selectedRemoteGamePosition = -1;
                RemoteGameInfo game = null;
                for (int i = 0, imax = remoteGamesStore.getSize(); i < imax; ++i) {
                    RemoteGameInfo remoteGame = remoteGamesStore.getGame(i);
                    if (remoteGame.getHumanReadableAddressLine().equals(addressText)) {
                        selectedRemoteGamePosition = i;
                        game = remoteGame;
                        break;
                    }
                }
                remoteGamesListAdapter.notifyDataSetChanged();

                if (null == game) {
                    // Free text is split into address and port, and the kind is derived from the
                    // address alone. An unrecognised address yields `ADDRESS_UNKNOWN`, which later
                    // blocks connecting.
                    AddressAndPort addressAndPort = RemoteGameInfo.parseAddress(addressText);
                    remoteGameHostAddress = addressAndPort.getAddress();
                    remoteGameHostPort = addressAndPort.getPort();
                    remoteGameHostAddressKind = AddressKind.parse(remoteGameHostAddress);
                } else {
                    remoteGameHostAddress = game.getAddress();
                    remoteGameHostPort = game.getPort();
                    remoteGameHostAddressKind = game.getAddressKind();
                }

                // The controller is updated on every keystroke, so it always mirrors the editor.
                controller.setRemoteGameHostAddress(remoteGameHostAddress);
                controller.setRemoteGameHostPort(remoteGameHostPort);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // A non-null adapter shows `onCreateView` ran and registered the listener.
        if (remoteGamesListAdapter != null) {
            remoteGamesStore.removeListener(remoteGamesListChangesListener);
        }
        if (!viewCreated) {
            return;
        }
        // Persists under the same keys the bundle uses. `InitialState` reads these values back
        // when a later view is created with no saved bundle.
        SharedPreferences prefs = getActivity()
                .getSharedPreferences("com.miletec.checkers.gui.state.pages_state", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("com.miletec.checkers.gui.wizard.remote_game_host_address", remoteGameHostAddress)
                .putInt("com.miletec.checkers.gui.wizard.remote_game_host_port", remoteGameHostPort)
                .putInt("com.miletec.checkers.gui.wizard.remote_game_host_address_kind",
                        remoteGameHostAddressKind.getStorableUid());
        SharedPreferencesUtils.commit(editor);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (remoteGamesListAdapter != null) {
            remoteGamesStore.addListener(remoteGamesListChangesListener);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!viewCreated) {
            return;
        }
        outState.putString("com.miletec.checkers.gui.wizard.remote_game_host_address",
                remoteGameHostAddress);
        outState.putInt("com.miletec.checkers.gui.wizard.remote_game_host_port",
                remoteGameHostPort);
        outState.putInt("com.miletec.checkers.gui.wizard.remote_game_host_address_kind",
                remoteGameHostAddressKind.getStorableUid());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Answer to the Bluetooth-enable request. On success the game launches with the opponent
        // already set; otherwise a toast reports that Bluetooth stayed off.
        if (1 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                launchGame();
            } else {
                Toast.makeText(getActivity(), R.string.bluetooth_was_not_enabled, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Collects the restored host address, port and kind. `invoke` must run before the getters,
     * since until then they return null, 0 and null.
     */
    private static final class InitialState {
        private final Context context;
        private final Bundle savedInstanceState;
        private String remoteGameHostAddress;
        private int remoteGameHostPort;
        private AddressKind remoteGameHostAddressKind;

        private InitialState(Context context, Bundle savedInstanceState) {
            this.context = context;
            this.savedInstanceState = savedInstanceState;
        }

        private String getRemoteGameHostAddress() {
            return remoteGameHostAddress;
        }

        private int getRemoteGameHostPort() {
            return remoteGameHostPort;
        }

        private AddressKind getRemoteGameHostAddressKind() {
            return remoteGameHostAddressKind;
        }

        InitialState invoke() {
            // Without a bundle, preferences are read with fallbacks of an empty address, port 0
            // and IPv4.
            if (savedInstanceState == null) {
                SharedPreferences prefs = context
                        .getSharedPreferences("com.miletec.checkers.gui.state.pages_state", Context.MODE_PRIVATE);
                remoteGameHostAddress = prefs.getString(
                        "com.miletec.checkers.gui.wizard.remote_game_host_address",
                        "");
                remoteGameHostPort = prefs.getInt(
                        "com.miletec.checkers.gui.wizard.remote_game_host_port",
                        0);
                remoteGameHostAddressKind = AddressKind.fromStorableUid(prefs.getInt(
                        "com.miletec.checkers.gui.wizard.remote_game_host_address_kind",
                        AddressKind.ADDRESS_IP_V4.getStorableUid()));
            } else {
                // The bundle reads pass no defaults. A missing key therefore gives a null address
                // and port 0, and `setupAddressLineEditingHandling` checks for null before using
                // the address.
                remoteGameHostAddress = savedInstanceState.getString(
                        "com.miletec.checkers.gui.wizard.remote_game_host_address");
                remoteGameHostPort = savedInstanceState.getInt(
                        "com.miletec.checkers.gui.wizard.remote_game_host_port");
                remoteGameHostAddressKind = AddressKind.fromStorableUid(savedInstanceState.getInt(
                        "com.miletec.checkers.gui.wizard.remote_game_host_address_kind"));
            }
            // Returns itself so construction, `invoke` and the getters chain in one expression.
            return this;
        }
    }
}
