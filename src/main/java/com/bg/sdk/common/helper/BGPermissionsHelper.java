/*
 * Queues runtime permission requests and runs them one at a time through a headless Fragment.
 * Builder collects an activity, permission names and a listener, and creator appends them as a
 * PermissionModel to the singleton's queue. request() takes the head of the queue, adds a fresh
 * PermissionFragment to that activity and drives a RequestPermissionsResult. When the result is
 * final, the per-permission listener hears each outcome, extraListener gets the summary map, the
 * fragment is removed, the head is dequeued and request() recurses for the next entry.
 * isRequesting keeps a second request from starting while one is in flight.
 */
package com.bg.sdk.common.helper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.bg.sdk.common.BGLog;
import com.bg.sdk.common.BGSDKListener;
import com.bg.sdk.common.BGSession;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 权限申请及回调顺序处理类
 */
public class BGPermissionsHelper {

    /**
     * Created on the first getInstance call; every Builder and request call shares this one queue
     * and flag.
     */
    private static BGPermissionsHelper instance;
    /**
     * Fragment of the request in flight; replaced by a new instance for every request.
     */
    private PermissionFragment permissionFragment;
    private boolean isRequesting = false;
    private BGSDKListener extraListener;
    /**
     * First-in first-out; the head stays in the list until its completion callback removes it.
     */
    private List<PermissionModel> queue = new ArrayList<>();

    private BGPermissionsHelper() {

    }

    public static BGPermissionsHelper getInstance() {
        if (instance == null) {
            instance = new BGPermissionsHelper();
        }
        return instance;
    }

    /**
     * 设置额外的申请权限监听
     * @param listener
     */
    public void setExtraListener(BGSDKListener listener) {
        this.extraListener = listener;
    }

    /**
     * A new fragment is added per request; a collected or missing activity throws here.
     */
    private void initFragment(final Activity mActivity) {
        if (mActivity == null) {
            throw new IllegalArgumentException("Activity must not be null!");
        }
        permissionFragment = new PermissionFragment();
        // commit only schedules the transaction, so isAdded is usually still false when logged;
        // that is why postRequestPermissions can defer work as runnables.
        fragmentTransaction(mActivity.getFragmentManager());
    }

    private void fragmentTransaction(FragmentManager fragmentManager) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(permissionFragment, PermissionFragment.class.getSimpleName());
        fragmentTransaction.commit();
        if (permissionFragment.isAdded()) {
            BGLog.e("已经被添加到Activity");
        } else {
            BGLog.e("尚未添加到Activity");
        }
    }

    /**
     * 请求所需权限
     */
    public void request() {
        // Calls made while the queue is empty or a request is in flight are ignored; queued models
        // wait for the current one to finish.
        if (queue.isEmpty()) {
            BGLog.e("queue is empty. return.");
            return;
        }
        if (isRequesting) {
            BGLog.e("request permission is processing, please wait.");
            return;
        }
        BGLog.e("start requesting permission.");
        isRequesting = true;
        PermissionModel mainModel = queue.get(0);
        initFragment(mainModel.weakActivity.get());
        RequestPermissionsResult result = new RequestPermissionsResult(mainModel.weakActivity.get(), mainModel.permissions, permissionFragment);
        // The request code is always 1. If every permission is already granted, the callback below
        // runs synchronously inside request(1).
        result.onSubscribe(mainModel.listener).onCallback(new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> map, String msg) {
                if (extraListener != null) {
                    extraListener.onFinish(map, msg);
                }
                // 本次申请已结束，移除它的 fragment
                if (permissionFragment.getFragmentManager() != null) {
                    // Allows the removal even after the activity has saved its state.
                    permissionFragment.getFragmentManager().beginTransaction().remove(permissionFragment).commitAllowingStateLoss();
                }
                // The head must be removed and the flag cleared before the recursive call, or
                // request() would reprocess the same model or return at the isRequesting check.
                queue.remove(0);
                isRequesting = false;
                request();
            }
        }).request(1);
    }

    static class PermissionModel {
        public WeakReference<Activity> weakActivity;
        public String[] permissions;
        public BGPermissionListener listener;
    }

    /**
     * with must be called before creator, otherwise the model's weak reference is null when
     * request() runs; creator only enqueues, and request() must be called to start processing.
     */
    public static class Builder {
        private WeakReference<Activity> weakReference;
        private List<String> permissions = new ArrayList<>();
        private BGPermissionListener listener;

        public BGPermissionsHelper creator() {
            PermissionModel model = new PermissionModel();
            model.weakActivity = weakReference;
            model.permissions = permissions.toArray(new String[0]);
            model.listener = listener;
            BGPermissionsHelper.getInstance().queue.add(model);
            return BGPermissionsHelper.getInstance();
        }

        public Builder with(Activity activity) {
            weakReference = new WeakReference<>(activity);
            return this;
        }

        /**
         * Uses the fragment's current activity, which is null for a detached fragment and then
         * makes initFragment throw.
         */
        public Builder with(Fragment fragment) {
            weakReference = new WeakReference<>(fragment.getActivity());
            return this;
        }

        public Builder need(String permission) {
            permissions.add(permission);
            return this;
        }

        public Builder need(List<String> permissions) {
            this.permissions.addAll(permissions);
            return this;
        }

        public Builder onSubscribe(BGPermissionListener listener) {
            this.listener = listener;
            return this;
        }
    }

    /**
     * A UI-less fragment that maps request codes to callbacks and holds requestPermissions calls
     * until it is attached.
     */
    public static class PermissionFragment extends Fragment {
        /**
         * One callback per request code; registering the same code again replaces the previous
         * callback.
         */
        private HashMap<Integer, Callback> callbacks = new HashMap<>();
        private ArrayList<Runnable> runnables = new ArrayList<>();
        private boolean isDealPermissionRequest;

        public void registerCallback(int requestCode, Callback cb) {
            callbacks.put(requestCode, cb);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Keeps this instance, and its callbacks map, across configuration changes.
            setRetainInstance(true);
        }

        @Override
        public void onAttach(final Context context) {
            super.onAttach(context);
            // 只在本 fragment 的申请仍在进行时等待；权限都已授予时申请已结束，不再等待
            if (runnables.isEmpty() && !isDealPermissionRequest
                    && getInstance().isRequesting && getInstance().permissionFragment == this) {
                BGLog.e("PermissionFragment 延迟执行");
                // Re-runs onAttach every 50 ms until a runnable has been queued.
                // isDealPermissionRequest is never cleared, so once runnables have been drained
                // this instance does not wait again.
                BGSession.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onAttach(context);
                    }
                }, 50);
                return;
            }
            // Drains the deferred calls in order, now that the fragment is attached and can call
            // requestPermissions.
            while (!runnables.isEmpty()) {
                isDealPermissionRequest = true;
                BGLog.e("not empty.");
                Runnable r = runnables.remove(0);
                r.run();
            }
        }

        public void postRequestPermissions(final String[] permissions, final int requestCode) {
            // From API 23 the system dialog is shown via the fragment. Below that, the callback
            // fires at once with a zero-filled array, and 0 is PERMISSION_GRANTED, so two
            // permissions report [0, 0], meaning all granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (isAdded()) {
                    BGLog.e("start request permissions in fragment.");
                    requestPermissions(permissions, requestCode);
                } else {
                    runnables.add(new Runnable() {
                        @Override
                        public void run() {
                            requestPermissions(permissions, requestCode);
                        }
                    });
                    BGLog.e("add runnable.");
                }
            } else {
                BGLog.e("android version api < 23, do nothing.");
                if (callbacks.containsKey(requestCode)) {
                    Callback rq = callbacks.get(requestCode);
                    if (rq != null) {
                        BGLog.e("callback.");
                        int[] grantResults = new int[permissions.length];
                        rq.onRequestPermissionsCallback(requestCode, permissions, grantResults);
                    }
                }
            }
        }

        /**
         * Routes the system result to the callback registered for its code; unknown codes are
         * ignored.
         */
        @Override
        public void onRequestPermissionsResult(int requestCode,
                                               String[] permissions,
                                               int[] grantResults) {
            if (callbacks.containsKey(requestCode)) {
                Callback rq = callbacks.get(requestCode);
                if (rq != null) {
                    rq.onRequestPermissionsCallback(requestCode, permissions, grantResults);
                }
            }
        }
    }


    /**
     * Called once per permission, with the permission name passed as tip.
     */
    public interface BGPermissionListener {
        void onResult(boolean granted, String tip);
    }

    /**
     * Decides whether a dialog is needed and turns either outcome into one summary map for the
     * completion listener.
     */
    public static class RequestPermissionsResult implements Callback {
        private Activity activity;
        private String[] permissions;
        private PermissionFragment permissionFragment;
        private BGSDKListener listener;
        /**
         * Replaced with a new map after each report, so a later report starts empty.
         */
        private Map<String, Object> permissionMap = new HashMap<>();
        private BGPermissionListener permissionListener;

        RequestPermissionsResult(Activity activity, String[] permissions, PermissionFragment permissionFragment) {
            this.activity = activity;
            this.permissions = permissions;
            this.permissionFragment = permissionFragment;
        }

        public RequestPermissionsResult onCallback(BGSDKListener listener) {
            this.listener = listener;
            return this;
        }

        public RequestPermissionsResult onSubscribe(BGPermissionListener listener) {
            permissionListener = listener;
            return this;
        }

        /**
         * On API 23 and above, any denied permission hands the whole array to the fragment, and
         * the result arrives later through onRequestPermissionsCallback. Otherwise every
         * permission is published as granted and the summary is delivered synchronously. Note that
         * "grantResults" is an Object array of boxed Integers here but an int[] on the dialog
         * path.
         */
        public void request(int requestCode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!requestPermissions(permissions, requestCode)) {
                    return;
                }
            }
            ArrayList<Integer> grantResults = new ArrayList<>();
            for (String permission : permissions) {
                publish(true, permission);
                grantResults.add(PackageManager.PERMISSION_GRANTED);
            }
            permissionMap.put("permission", permissions);
            permissionMap.put("grantResults", grantResults.toArray());
            listener.onFinish(permissionMap, null);
            permissionMap = new HashMap<>();
        }

        @TargetApi(Build.VERSION_CODES.M)
        private boolean requestPermissions(String[] permissions, int requestCode) {
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                    permissionFragment.registerCallback(requestCode, this);
                    permissionFragment.postRequestPermissions(permissions, requestCode);
                    return false;
                }
            }
            return true;
        }

        private void publish(boolean granted, String permission) {
            if (permissionListener != null) {
                BGLog.e("已处理权限：" + permission + ", 申请结果：" + granted);
                permissionListener.onResult(granted, permission);
            }
        }

        @Override
        public void onRequestPermissionsCallback(int requestCode,
                                                 final String[] permissions,
                                                 final int[] grantResults) {
            // Reports on the activity's UI thread, where request() and the fragment transactions
            // also run.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Indexes grantResults by position in permissions; if the system returns empty
                    // arrays, nothing is published but onFinish still fires.
                    for (int i = 0, len = permissions.length; i < len; i++) {
                        publish(grantResults[i] == PackageManager.PERMISSION_GRANTED, permissions[i]);
                    }
                    permissionMap.put("permission", permissions);
                    permissionMap.put("grantResults", grantResults);
                    listener.onFinish(permissionMap, null);
                    permissionMap = new HashMap<>();
                }
            });
        }
    }

    /**
     * Implemented by RequestPermissionsResult and stored by PermissionFragment per request code.
     */
    interface Callback {
        void onRequestPermissionsCallback(int requestCode, String[] permissions, int[] grantResults);
    }
}
