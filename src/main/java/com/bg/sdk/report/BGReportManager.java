/*
 * Singleton that routes game data into BGReportAction: data types above 10 become action logs, and
 * the rest become role reports. Action logs that arrive before BGSession reports permission
 * handling done are held in dataEntities. A thread started by the constructor waits for that flag
 * and then replays them under the instance lock. The manager also remembers the last reported
 * entity, forwards config, activation, log and debug calls, and runs a once-a-minute online timer.
 */
package com.bg.sdk.report;

import com.bg.sdk.common.BGSDKListener;
import com.bg.sdk.common.BGSession;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BGReportManager {

    private BGDataEntity mDataEntity;

    private List<BGDataEntity> dataEntities = new LinkedList<>();
    Thread thread;

    private static BGReportManager instance = null;
    /**
     * Creates the instance lazily on the first call; construction also starts the replay thread.
     */
    public static BGReportManager getInstance(){
        if(instance == null){
            instance = new BGReportManager();
        }
        return instance;
    }

    private BGReportManager(){
        // 等待权限处理完成后补报缓存的行为日志
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Spins on the session flag, then locks the instance so that the synchronized
                // reportData cannot add entries during the replay.
                while (true) {
                    if (BGSession.isIsDealPermission())
                        break;
                }
                synchronized (BGReportManager.this) {
                    for (BGDataEntity dataEntity : dataEntities) {
                        BGReportAction.reportActionLog(dataEntity);
                    }
                }
            }
        });
        thread.start();
    }

    public void startGame(){
        BGReportAction.requestGameStart();
    }

    public void reportConfig(BGSDKListener listener) {
        BGReportAction.reportConfig(listener);
    }

    /**
     * Every entity, whatever its type, becomes the one returned by getGameRoleInfo. For example,
     * type 13 goes to the action log, or to the queue before permission handling, while type 2
     * goes to the role upgrade report.
     */
    public synchronized void reportData(BGDataEntity dataEntity) {

        this.mDataEntity = dataEntity;

        if (dataEntity.getDataType() > 10) {
            if (!BGSession.isIsDealPermission()) {
                dataEntities.add(dataEntity);
            } else {
                BGReportAction.reportActionLog(dataEntity);
            }
        } else {
            BGReportAction.reportRoleInfo(dataEntity);
        }

    }

    public BGDataEntity getGameRoleInfo(){
        return mDataEntity;
    }

    Timer timer;

    /**
     * Calling this again does nothing once the timer exists. The task runs immediately and then
     * every 60,000 ms, calling reportOnline only while the activity state is 1.
     */
    public void reportOnlineSchedule() {

        if (timer != null) return;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (BGSession.getActivityState() == 1) {
                    BGReportAction.reportOnline();
                }
            }
        }, 0, 1000 * 60 * 1);

    }

    public void reportLog(String data, String logType, BGSDKListener listener) {

        BGReportAction.reportLog(data, logType, listener);

    }

    public void chQuickDebug(BGSDKListener bgsdkListener) {

        BGReportAction.chQuickDebug(bgsdkListener);

    }

    /**
     * After this call, getGameRoleInfo returns null until the next reportData.
     */
    public void clearGameInfo(){
         mDataEntity = null;
    }

}
