/*
 * Shows a long toast on the stored context when a draw offer is declined; the declining player is
 * not used in the message.
 */
package com.miletec.checkers.game.effects;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.miletec.checkers.R;
import com.miletec.checkers.chessBoard.Player;
import com.miletec.checkers.controller.i.GameProcessAdapter;

public final class OnDrawDeclined extends GameProcessAdapter {

    @NonNull
    private final Context context;


    /**
     * A null context is rejected here, so the failure shows at construction rather than at the
     * first toast.
     */
    public OnDrawDeclined(@NonNull Context context) {
        if (context == null) {
            throw new IllegalArgumentException("null == 'context'");
        }
        this.context = context;
    }


    @Override
    public void drawDeclined(Player player) {
        Toast.makeText(context, R.string.screen_game_toast_draw_declined, Toast.LENGTH_LONG).show();
    }
}
