/*
 * Builds the wizard page for hosting a remote game, where the player picks a Bluetooth or Wi-Fi
 * channel and then opens the game screen. It needs setup before onCreateView. Through InitialState
 * it seeds its GameConfigController from the instance Bundle or from the shared "pages_state"
 * preferences, and it writes the same keys back in onSaveInstanceState and onPause. Starting a
 * Wi-Fi game first checks for a network connection. Starting a Bluetooth game may ask the system
 * to enable the adapter and then to make the device discoverable, and onActivityResult continues
 * the launch when those requests return.
 */
package com.miletec.checkers.gui.wizard;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.miletec.checkers.R;
import com.miletec.checkers.gui.board.screen.ScreenGameActivity;
import com.miletec.checkers.network.bt.discovery.Utils;
import com.miletec.framework.gui.UiUtils;
import com.miletec.framework.tools.OsUtils;
import com.miletec.framework.tools.SharedPreferencesUtils;
import com.miletec.framework.tools.delegate.Code0;

public final class FragmentRemoteGameChannelSelection extends Fragment implements GameSetupFragment {

    /**
     * Maps the channel radio ids to "CHANNEL_BLUETOOTH" and "CHANNEL_WIFI". It is used both to
     * restore the checked button and to read the current choice.
     */
    private static final StringIdMapping CHANNEL_TYPE_MAPPING = new StringIdMapping();

    static {
        CHANNEL_TYPE_MAPPING.addMapping(R.id.fragment_channel_selection_channel_bluetooth, "CHANNEL_BLUETOOTH");
        CHANNEL_TYPE_MAPPING.addMapping(R.id.fragment_channel_selection_channel_wifi, "CHANNEL_WIFI");
    }

    private RadioGroup channelTypeSelector;
    private CheckBox gameOpennessSelector;

    /**
     * Set at the end of onCreateView. onSaveInstanceState and onPause do nothing before that,
     * because the selectors are still null.
     */
    private boolean viewCreated = false;

    private Typeface font;
    private GameConfigController controller;

    @Override
    public void setup(FragmentContext context) {
        this.font = context.getFont();
        this.controller = context.getController();
    }

    private String serializeChannelType() {
        return CHANNEL_TYPE_MAPPING.getString(this.channelTypeSelector.getCheckedRadioButtonId());
    }

    /**
     * Seeds the controller's openness flag and transport type from the bundle or the preferences
     * without creating the view. A null context or controller throws IllegalArgumentException.
     */
    static void restoreState(Context context, Bundle savedInstanceState, GameConfigController controller) {
        if (context == null || controller == null) {
            throw new IllegalArgumentException();
        }
        final InitialState initialState = new InitialState(context, savedInstanceState).invoke();
        setupController(controller, initialState);
    }

    private static void setupController(GameConfigController controller, final InitialState initialState) {
        controller.setGameIsOpen(initialState.isGameIsOpen());
        controller.setRemoteHostGameTransportType(initialState.getChannelType());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((FragmentsHost) getActivity()).onFragmentViewCreated(this);

        if (this.controller == null) {
            throw new IllegalArgumentException("'controller' has not been provided");
        }
        final InitialState initialState = new InitialState(getActivity(), savedInstanceState).invoke();
        setupController(this.controller, initialState);

        View view = inflater.inflate(R.layout.fragment_remote_game_creation_channel, container, false);

        this.channelTypeSelector = (RadioGroup) view.findViewById(R.id.fragment_channel_selection_selector);
        // The restored button is checked before the listener is attached, so this first check does
        // not reach the controller a second time.
        this.channelTypeSelector.check(CHANNEL_TYPE_MAPPING.getId(initialState.getChannelType()));
        this.channelTypeSelector.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Every later change of button is mapped back to its string and sent to the
                // controller as the transport type.
                String type = CHANNEL_TYPE_MAPPING.getString(checkedId);
                FragmentRemoteGameChannelSelection.this.controller.setRemoteHostGameTransportType(type);
            }
        });

        this.gameOpennessSelector = (CheckBox) view.findViewById(R.id.fragment_channel_selection_is_game_open);
        this.gameOpennessSelector.setChecked(initialState.isGameIsOpen());
        this.gameOpennessSelector.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                FragmentRemoteGameChannelSelection.this.controller.setGameIsOpen(isChecked);
            }
        });

        {
            // Whatever openness was restored, the controller is then set to an open game, and the
            // checkbox and its title are hidden, so the user cannot change this on the page. The
            // hidden checkbox still holds the restored value, and that is the value the save hooks
            // store.
            View isGameOpenTitle = view.findViewById(R.id.fragment_channel_selection_is_game_open_title);
            this.controller.setGameIsOpen(true);
            this.gameOpennessSelector.setVisibility(View.GONE);
            isGameOpenTitle.setVisibility(View.GONE);
        }

        View start = view.findViewById(R.id.fragment_channel_selection_button_start);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the channel from the radio group at click time. Anything other than
                // "CHANNEL_WIFI" takes the Bluetooth path.
                String channelType = CHANNEL_TYPE_MAPPING.getString(FragmentRemoteGameChannelSelection.this.channelTypeSelector.getCheckedRadioButtonId());

                boolean isWiFi = "CHANNEL_WIFI".equals(channelType);
                if (isWiFi) {
                    launchWiFiGame();
                } else {
                    launchBluetoothGame();
                }
            }

            private void launchWiFiGame() {
                // The game screen opens only through this callback, which DialogHelper is handed
                // together with the activity.
                DialogHelper.checkIfNetworkConnectionIsPresent(
                        FragmentRemoteGameChannelSelection.this.getActivity(),
                        new Code0() {
                            @Override
                            public void invoke() {
                                ScreenGameActivity.launch(FragmentRemoteGameChannelSelection.this.getActivity(),
                                        FragmentRemoteGameChannelSelection.this.controller.getConfigZygoteForGameLaunch());
                            }
                        });
            }

            // The checks run in order. With no Bluetooth support a long toast is shown. A disabled
            // adapter gets an enable request with request code 1. Only an enabled adapter goes on
            // to the visibility step.
            private void launchBluetoothGame() {
                FragmentActivity activity = getActivity();
                boolean bluetoothSupported = OsUtils.isBluetoothSupported();
                boolean bluetoothEnabled = OsUtils.isBluetoothEnabled();
                if (!bluetoothSupported) {
                    Toast toast = Toast.makeText(activity, R.string.bluetooth_not_supported, Toast.LENGTH_LONG);
                    toast.show();
                } else if (!bluetoothEnabled) {
                    Intent i = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(i, 1);
                } else {
                    proposeBluetoothVisibilityAndLaunch();
                }
            }
        });

        if (this.font != null) {
            UiUtils.setFont(this.font, view,
                    R.id.fragment_channel_selection_is_game_open_title,
                    R.id.fragment_channel_selection_title_select_channel,
                    R.id.fragment_channel_selection_button_start);
        }
        this.viewCreated = true;

        return view;
    }

    /**
     * Asks for discoverability with request code 2 only when the config says the game is open and
     * the device is not yet visible. Otherwise it launches the game at once.
     */
    private void proposeBluetoothVisibilityAndLaunch() {
        boolean bluetoothVisible = OsUtils.isBluetoothVisible();
        if (this.controller.getConfigZygote().gameIsOpen() && !bluetoothVisible) {
            Intent visibilityRequest = Utils.makeBluetoothVisibilityRequest();
            startActivityForResult(visibilityRequest, 2);
        } else {
            ScreenGameActivity.launch(getActivity(), this.controller.getConfigZygoteForGameLaunch());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!this.viewCreated) {
            return;
        }

        // Saves the checkbox state and the channel string under the keys that InitialState reads
        // back.
        outState.putBoolean("com.miletec.checkers.gui.wizard.game_openness", this.gameOpennessSelector.isChecked());
        outState.putString("com.miletec.checkers.gui.wizard.channel_type", serializeChannelType());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!this.viewCreated) {
            return;
        }

        // Stores the same two values in the shared "pages_state" preferences, so they are the
        // starting values the next time the page is built without a bundle.
        Context context = getActivity();
        SharedPreferences sp = context.getSharedPreferences(
                "com.miletec.checkers.gui.state.pages_state", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("com.miletec.checkers.gui.wizard.game_openness", this.gameOpennessSelector.isChecked());
        editor.putString("com.miletec.checkers.gui.wizard.channel_type", serializeChannelType());
        SharedPreferencesUtils.commit(editor);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request codes match those passed to startActivityForResult above. The visibility
        // result launches the game whatever resultCode says. An enable result other than RESULT_OK
        // shows a short toast and stops there.
        switch (requestCode) {
            // bluetooth visibility request
            case 2:
                ScreenGameActivity.launch(this.getActivity(), this.controller.getConfigZygoteForGameLaunch());
                break;
            // bluetooth enabling request
            case 1:
                if (Activity.RESULT_OK == resultCode) {
                    proposeBluetoothVisibilityAndLaunch();
                } else {
                    Toast.makeText(getActivity(), R.string.bluetooth_was_not_enabled, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the starting channel and openness, and invoke must run before the getters. Without a
     * bundle the defaults are "CHANNEL_WIFI" and an open game. With a bundle, a missing key yields
     * null for the channel and false for openness, as Bundle does.
     */
    private static final class InitialState {
        private final Bundle savedInstanceState;
        private final Context context;
        private String initialChannelType;
        private boolean initialGameIsOpen;

        InitialState(Context context, Bundle savedInstanceState) {
            this.savedInstanceState = savedInstanceState;
            this.context = context;
        }

        String getChannelType() {
            return initialChannelType;
        }

        boolean isGameIsOpen() {
            return initialGameIsOpen;
        }

        InitialState invoke() {
            if (this.savedInstanceState == null) {
                SharedPreferences sp = context.getSharedPreferences(
                        "com.miletec.checkers.gui.state.pages_state", Context.MODE_PRIVATE);
                initialChannelType = sp.getString("com.miletec.checkers.gui.wizard.channel_type", "CHANNEL_WIFI");
                initialGameIsOpen = sp.getBoolean("com.miletec.checkers.gui.wizard.game_openness", true);
            } else {
                initialChannelType = savedInstanceState.getString("com.miletec.checkers.gui.wizard.channel_type");
                initialGameIsOpen = savedInstanceState.getBoolean("com.miletec.checkers.gui.wizard.game_openness");
            }
            return this;
        }
    }
}
