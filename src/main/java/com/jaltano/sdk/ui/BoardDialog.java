/*
 * Announcement dialog sharing one instance. It shows the message of the board set through
 * setBoard, or empty text when no board is set.
 */
package com.jaltano.sdk.ui;

import com.jaltano.sdk.entity.InitEntity;

/**
 * 公告弹框
 */
public class BoardDialog extends MessageDialogFragment {
    private static final BoardDialog instance = new BoardDialog();
    private InitEntity.Board board;

    public static BoardDialog getInstance() {
        return instance;
    }

    public void setBoard(InitEntity.Board board) {
        this.board = board;
    }

    @Override
    protected String getMessage() {
        return board == null ? "" : board.msg;
    }
}
