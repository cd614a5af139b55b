/*
 * Fills one row of the saved-account list from an account entity and forwards taps to a
 * UserLoginVhClickListener using the holder's position. initView finds the five views and wires
 * their clicks, and setData then fills them. For type "0" accounts it shows the username and, when
 * SharedPreferences "CHANNEL_MOVE_ROLE" holds JSON for that username, extra lines naming the
 * previous game, role and server. For type "1" accounts it shows the phone and hides those lines.
 */
package com.jaltano.bn.login.adpter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.adapter.BnListViewHolder;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.UIManager;

import org.json.JSONObject;

public final class UserLoginListViewHolder extends BnListViewHolder {

    private TextView titleText, gameText, accountText;
    private ImageView closeButton, iconView;
    /**
     * Stays null until setListener is called. Every click handler checks for null, so taps before
     * then are ignored.
     */
    private UserLoginVhClickListener listener;

    public UserLoginListViewHolder(Context context, int layoutResId, ViewGroup parent) {
        super(context, layoutResId, parent);
    }

    /**
     * Must run before setData, which writes to the views found here.
     */
    @Override
    public final void initView() {
        closeButton = itemView.findViewById(UIManager.getID(context, BnR.id.accountClose));
        titleText = itemView.findViewById(UIManager.getID(context, BnR.id.accountTitle));
        gameText = itemView.findViewById(UIManager.getID(context, BnR.id.accountGame));
        accountText = itemView.findViewById(UIManager.getID(context, BnR.id.accountRole));
        iconView = itemView.findViewById(UIManager.getID(context, BnR.id.accountIcon));

        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title, icon, game line and account line all report a selection. Only the
                // close button reports close.
                if(listener!=null){
                    listener.selete(position);
                }
            }
        });

        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.selete(position);
                }
            }
        });

        gameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.selete(position);
                }
            }
        });

        accountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.selete(position);
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.close(position);
                }
            }
        });

    }

    @Override
    public final void setData(Object data) {
        // The cast throws if data is not a SqlDataEntity. A null entity leaves the row unchanged.
        SqlDataEntity udb = (SqlDataEntity) data;
        if(udb==null){
            return;
        }

        // Values of type other than "0" or "1" leave the views as they were.
        if(udb.type.equals("0")){
            titleText.setText("  "+udb.username);
            iconView.setImageResource(UIManager.getDrawable(context, BnR.drawable.accountUser));
            String currentName = udb.username;
            try {
                // The preference key is the account's username, and the value is a JSON object
                // with optional gameName, roleName and serverName.
                SharedPreferences sp = context.getSharedPreferences("CHANNEL_MOVE_ROLE", Context.MODE_PRIVATE);
                String json = sp.getString(currentName, "");
                if (!StringUtils.isEmpty(json)) {
                    JSONObject obj = new JSONObject(json);
                    String gameName = obj.optString("gameName", "");
                    String roleName = obj.optString("roleName", "");
                    String serverName = obj.optString("serverName", "");
                    obj.optString("serverId", "");
                    if (!StringUtils.isEmpty(gameName)) {
                        gameText.setVisibility(View.VISIBLE);
                        accountText.setVisibility(View.VISIBLE);
                        String gameLine;
                        String acctLine;
                        // For example, gameName "G" with roleName "R" and serverName "S" gives
                        // "（原游戏：G）" and "（原账号：R | S）". Without serverName the second line is
                        // "（原账号：R）". Without roleName only the game line shows, marked as having
                        // no role.
                        if (StringUtils.isEmpty(roleName)) {
                            gameLine = "（原游戏：" + gameName + " | 暂无角色名）";
                            acctLine = "";
                            accountText.setVisibility(View.GONE);
                        } else {
                            if (StringUtils.isEmpty(serverName)) {
                                gameLine = "（原游戏：" + gameName + "）";
                                acctLine = "（原账号：" + roleName + "）";
                            } else {
                                gameLine = "（原游戏：" + gameName + "）";
                                acctLine = "（原账号：" + roleName + " | " + serverName + "）";
                            }
                        }
                        gameText.setText(gameLine);
                        accountText.setText(acctLine);
                    } else {
                        // With no gameName, both extra lines are hidden, whatever role or server
                        // is stored.
                        gameText.setVisibility(View.GONE);
                        accountText.setVisibility(View.GONE);
                    }
                } else {
                    gameText.setVisibility(View.GONE);
                    accountText.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                gameText.setVisibility(View.GONE);
                accountText.setVisibility(View.GONE);
            }
        }else if(udb.type.equals("1")){
            // Phone accounts never show the previous-game lines.
            titleText.setText("  "+udb.phone);
            iconView.setImageResource(UIManager.getDrawable(context, BnR.drawable.accountPhone));
            gameText.setVisibility(View.GONE);
            accountText.setVisibility(View.GONE);
        }
    }

    private void select(int position) {
        if (listener != null) {
            listener.selete(position);
        }
    }

    /**
     * Does the same job as setData, but delegates the JSON lookup to showMoveRole.
     */
    private void bindData(SqlDataEntity udb) {
        if (udb == null) {
            return;
        }
        if (udb.type.equals("0")) {
            titleText.setText("  " + udb.username);
            iconView.setImageResource(UIManager.getDrawable(context, BnR.drawable.accountUser));
            showMoveRole(udb.username);
            return;
        }
        if (udb.type.equals("1")) {
            titleText.setText("  " + udb.phone);
            iconView.setImageResource(UIManager.getDrawable(context, BnR.drawable.accountPhone));
            gameText.setVisibility(View.GONE);
            accountText.setVisibility(View.GONE);
        }
    }

    // 显示该账号转移前的游戏与角色信息
    private void showMoveRole(String username) {
        // Every path that does not return after setting the texts, including empty JSON, a missing
        // gameName or an exception, ends at the two hiding calls below.
        try {
            String json = context.getSharedPreferences("CHANNEL_MOVE_ROLE", Context.MODE_PRIVATE).getString(username, "");
            if (!StringUtils.isEmpty(json)) {
                JSONObject obj = new JSONObject(json);
                String gameName = obj.optString("gameName", "");
                String roleName = obj.optString("roleName", "");
                String serverName = obj.optString("serverName", "");
                obj.optString("serverId", "");
                if (!StringUtils.isEmpty(gameName)) {
                    gameText.setVisibility(View.VISIBLE);
                    accountText.setVisibility(View.VISIBLE);
                    String gameLine;
                    String acctLine;
                    if (StringUtils.isEmpty(roleName)) {
                        gameLine = "（原游戏：" + gameName + " | 暂无角色名）";
                        acctLine = "";
                        accountText.setVisibility(View.GONE);
                    } else if (StringUtils.isEmpty(serverName)) {
                        gameLine = "（原游戏：" + gameName + "）";
                        acctLine = "（原账号：" + roleName + "）";
                    } else {
                        gameLine = "（原游戏：" + gameName + "）";
                        acctLine = "（原账号：" + roleName + " | " + serverName + "）";
                    }
                    gameText.setText(gameLine);
                    accountText.setText(acctLine);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        gameText.setVisibility(View.GONE);
        accountText.setVisibility(View.GONE);
    }

    /**
     * Receives the holder's position for a row tap (selete) or a close-button tap (close).
     */
    public interface UserLoginVhClickListener {
        void selete(int position);
        void close(int position);
    }

    /**
     * Can be called before or after initView, because the click handlers read this field at the
     * time of the click.
     */
    public final void setListener(UserLoginVhClickListener listener) {
        this.listener = listener;
    }
}
