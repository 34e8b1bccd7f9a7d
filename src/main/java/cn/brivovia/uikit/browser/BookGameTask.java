/*
 * Reports a game booking to ActivityStat and then stores the game id, name and phone number in
 * AppInfo, when run on whichever thread its NGRunnableEnum selects. The int id is turned into a
 * string for both the report and the store.
 */
package cn.brivovia.uikit.browser;

import cn.brivovia.library.stat.ActivityStat;
import cn.brivovia.library.thread.task.NGRunnable;
import cn.melbenex.library.thread.task.NGRunnableEnum;

import com.alibaba.game.assistant.AppInfo;

final class BookGameTask extends NGRunnable {
    final int gameId;
    final String gameName;
    final String phoneNumber;

    BookGameTask(NGRunnableEnum runEnum, int gameId, String gameName, String phoneNumber) {
        super(runEnum);
        this.gameId = gameId;
        this.gameName = gameName;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void run() {
        ActivityStat.reportBookGame(String.valueOf(gameId),
                gameName, phoneNumber);

        AppInfo.setBookGameId(String.valueOf(gameId));
        AppInfo.setBookGameName(gameName);
        AppInfo.setBookMobileNum(phoneNumber);
    }
}
