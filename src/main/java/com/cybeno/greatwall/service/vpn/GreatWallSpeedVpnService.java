/*
 * Runs a VpnService that moves every start request onto its own HandlerThread. There, a KEY_TYPE
 * of 1 (the default) builds a fresh agent and opens its UDP client, and a KEY_TYPE of 2 shuts the
 * service down. When the agent reports its socket descriptors, the listener builds and establishes
 * the tun interface, protects the agent's sockets and hands the interface back to the agent. Local
 * broadcasts about network changes and agent errors lead to a stop or a restart. A restart stops
 * the service, then sends a new start intent 3 seconds later. The handler is created in onCreate,
 * which must run before onStartCommand posts to it.
 */
package com.cybeno.greatwall.service.vpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.shared.base.app.core.AppConfig;
import com.shared.base.app.core.AppContext;

import com.mobile.auth.R;
import com.cybeno.greatwall.base.utils.HandlerManager;
import com.cybeno.greatwall.base.utils.LocalBroadcastUtils;
import com.cybeno.greatwall.base.utils.Logger;
import com.cybeno.greatwall.base.utils.NetworkUtil;
import com.cybeno.greatwall.base.utils.ServerTimeManager;
import com.cybeno.greatwall.base.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class GreatWallSpeedVpnService extends VpnService{

	private static final String TAG = GreatWallSpeedVpnService.class.getSimpleName();

	private Handler handler;

	private GreatWallSpeedVpnAgent vpnAgent;

	/**
	 * Returned from onBind; a client in the same process casts it to LocalBinder to reach the
	 * service.
	 */
	private IBinder binder = new LocalBinder();

	public class LocalBinder extends Binder {

		/**
		 * Hands out the outer instance, so a bound client can call getVpnStatus or stopVpnAsync
		 * directly.
		 */
		public GreatWallSpeedVpnService getService() {
			return GreatWallSpeedVpnService.this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// The system revokes the VPN through the last call transaction code
			if (code == IBinder.LAST_CALL_TRANSACTION) {
				GreatWallSpeedVpnService.this.onRevoke();
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}
	}
	/**
	 * Server time in milliseconds of the last network-off event that forced a restart, used to
	 * rate-limit those forced restarts to one per 10 seconds.
	 */
	private long lastNetworkOffTime;
	/**
	 * Only onDescriptorsReady does work; status changes are ignored here.
	 */
	private GreatWallSpeedVpnAgent.OnConnectChangeListener connectListener = new GreatWallSpeedVpnAgent.OnConnectChangeListener() {

		@Override
		public void onStatusChanged(int status) {

		}

		@Override
		public void onDescriptorsReady(String ipCountry, int fd, int byPassFd, int dnsFd) {
			Logger.debug(TAG, "onCreateSucess fd = " + fd);

			String session = getString(R.string.app_name);
			String tunnelAddress = NetworkUtil.SERVER_IP;
			Builder builder = new Builder();
			// A /32 prefix gives the tunnel exactly one address.
			builder.addAddress(tunnelAddress, 32);

			int changeRoute = AppConfig.getInstance().getInt("kVPNChangeIP", 0);
			if(changeRoute != 0){
				addDefaultRoute(builder);
			}
			builder.addDnsServer("8.8.8.8");
			builder.setSession("[" + session + "]");

			// Per-app filters need API 21; excluding this app's own package is attempted on every
			// such build, and a failure is logged instead of aborting the setup.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				String allowedPackageName = AppConfig.getInstance().getString("AllowedPackageName", null);
				if(!TextUtils.isEmpty(allowedPackageName)){
					try {
						builder.addAllowedApplication(allowedPackageName);

					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}
				try {
					builder.addDisallowedApplication(AppContext.getContext().getPackageName());
				}catch (Exception e){
					Logger.error(TAG, e);
				}
			}
			ParcelFileDescriptor vpnInterface = null;
			try {
				// If establish throws or returns null, the method returns here, so the agent never
				// receives startVpn and no sockets are protected.
				vpnInterface = builder.establish();
			} catch(Exception e){
				Logger.error(TAG, e);
				Map<String,String> param = new HashMap<>();
				param.put("error", e.toString());
			}
			if (null == vpnInterface)
			{
				return;
			}
			// The agent's own sockets are protected so their traffic bypasses the tunnel. A byPassFd
			// of -1 means there is no bypass socket.
			protect(fd);
			if (byPassFd != -1) {
				protect(byPassFd);
			}
			// The agent may have been cleared by stopAgent between initUdpClient and this
			// callback.
			if (vpnAgent != null) {
				vpnAgent.startVpn(vpnInterface);
			}
		}
	};

	private void addDefaultRoute(Builder builder){
		builder.addRoute("0.0.0.0", 0);
	}

	/**
	 * Last connectivity state seen; it is set when the agent starts and on each network broadcast.
	 */
	private boolean networkAvailable;

	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The difference must be taken before the field is overwritten on the next line.
			boolean isNetworkDiff = NetworkUtil.isNetworkConnected() != networkAvailable;
			networkAvailable = NetworkUtil.isNetworkConnected();

			if ("action_network_off".equals(action)) {
				// Example: a last forced off-event at 85000 and a new one at 100000 gives 15000 >
				// 10000, so it restarts even if the state did not change; at 92000 the gap is
				// 7000, so it restarts only if the state differs.
				if(ServerTimeManager.getInstance().getServerTime()- lastNetworkOffTime > 10*1000){
					lastNetworkOffTime = ServerTimeManager.getInstance().getServerTime();
					isNetworkDiff = true;
				}
				if (!isNetworkDiff) {
					return;
				}
				restartVpn();
				return;
			}
			if ("action_network_on".equals(action)) {
				// When the network comes back, the service restarts only if the agent's checkIp
				// returns true.
				if(vpnAgent!=null && vpnAgent.checkIp()){
					restartVpn();
				}

			}
		}
	};

	/**
	 * Stays true from restartVpn until the delayed startService runs, so repeated triggers within
	 * those 3 seconds collapse into one restart.
	 */
	private boolean restarting;
	private void restartVpn() {
		if (restarting) {
			return;
		}
		restarting = true;
		stopVpnAsync();
		// The stop runs on the service's own thread, while the delayed start uses a separate
		// shared handler, so it still fires after stopSelf and onDestroy.
		HandlerManager.getInstance().getHandler(TAG).postDelayed(GreatWallSpeedVpnService.this::startService, 3000);
	}

	private void startService(){
		Intent intent = new Intent(AppContext.getContext(), GreatWallSpeedVpnService.class);
		// A KEY_TYPE of 1 selects the start branch of handleIntent.
		intent.putExtra("KEY_TYPE", 1);
		AppContext.getContext().startService(intent);
		restarting = false;
	}

	/**
	 * Clearing the field makes getVpnStatus report 1 afterwards, so a later start is accepted and
	 * creates a new agent.
	 */
	private void stopAgent(){
		if(vpnAgent != null){
			vpnAgent.stopVpn();
			vpnAgent = null;
		}else {
			Logger.debug("stopVPN", "mGreenSpeedVpnProxy = " + vpnAgent);
		}
	}

	/**
	 * An agent error or a stop request both shut down asynchronously; CONNECT_TIMEOUT also shows a
	 * no-network toast.
	 */
	private BroadcastReceiver vpnEventReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if("VPNERROR_TCP".equals(intent.getAction()) || "STOP_VPN".equals(intent.getAction())) {
				stopVpnAsync();
			} else if("RESTART_VPN".equals(intent.getAction())){
				restartVpn();
			}else if("CONNECT_TIMEOUT".equals(intent.getAction())){
				stopVpnAsync();
				ToastUtils.show(getApplicationContext(), getResources().getString(com.synb.topspeed.R.string.speed_no_network));
			}
		}
	};

	/**
	 * Returns 1 when there is no agent; the start branch of handleIntent proceeds only for 1 or 4.
	 */
	public int getVpnStatus() {
		if (vpnAgent == null) {
			return 1;
		}
		return vpnAgent.getStatus();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.debug(TAG, "onCreate");

		HandlerThread networkThread = new HandlerThread("GreenSpeedVpnServiceThread");
		IntentFilter filter = new IntentFilter();
		filter.addAction("RESTART_VPN");
		filter.addAction("VPNERROR_TCP");
		filter.addAction("CONNECT_TIMEOUT");
		filter.addAction("STOP_VPN");
		LocalBroadcastUtils.registerReceiver(vpnEventReceiver, filter);
		networkThread.start();
		// getLooper blocks until the started thread has its looper, so the handler is bound to
		// that thread.
		handler = new Handler(networkThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				Intent intent = (Intent) msg.obj;
				handleIntent(intent);
			}
		};
	}

	/**
	 * Runs on the handler thread. A restarted service can deliver a null intent; getIntExtra then
	 * throws, the exception is caught, and type stays 1, which starts the agent.
	 */
	protected void handleIntent(Intent intent) {
		int type = 1;
		try {
			type = intent.getIntExtra("KEY_TYPE", 1);
		} catch (Exception e) {
			Logger.error(TAG, e);
		}
		Logger.debug(TAG, "onHandleIntent type ＝ " + type);
		switch (type) {
			case 1:
				// Any other status means an agent is active, so a duplicate start is ignored.
				if (getVpnStatus() != 1 && getVpnStatus() != 4) {
					return;
				}
				if (!NetworkUtil.isNetworkConnected()) {
					Toast.makeText(this, com.synb.topspeed.R.string.speed_no_network, Toast.LENGTH_SHORT).show();
				}
				// An agent in status 4 is stopped here, leaving vpnAgent null, so the next check
				// always creates a new agent.
				stopAgent();
				if (vpnAgent == null) {
					vpnAgent = new GreatWallSpeedVpnAgent();
					vpnAgent.setOnConnectChangeListener(connectListener);
				}
				IntentFilter filter = new IntentFilter();
				filter.addAction("action_network_off");
				filter.addAction("action_network_on");
				// The network receiver is registered on each start and unregistered in onDestroy.
				LocalBroadcastUtils.registerReceiver(networkReceiver, filter);
				networkAvailable = NetworkUtil.isNetworkConnected();
				// Starts the connection; the tunnel itself is built later in
				// connectListener.onDescriptorsReady.
				vpnAgent.initUdpClient();
				break;
			case 2:
				shutdown();
				break;
		}
	}

	/**
	 * Does nothing once onDestroy has cleared the handler.
	 */
	public void stopVpnAsync() {
		if (handler != null) {
			handler.post(this::shutdown);
		}
	}

    /**
     * stopSelf leads to onDestroy, whose own stopAgent call then finds no agent.
     */
    public void shutdown() {
		stopAgent();
		stopSelf();
    }

	@Override
	public void onDestroy() {
		stopAgent();
		// Quitting the looper drops any messages still queued, such as a pending start.
		handler.getLooper().quit();
		handler = null;
		LocalBroadcastUtils.unregisterReceiver(vpnEventReceiver);
		LocalBroadcastUtils.unregisterReceiver(networkReceiver);

		super.onDestroy();
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	/**
	 * Called when the user or another VPN app takes the VPN away; the stop is handed to the
	 * handler thread.
	 */
	@Override
	public void onRevoke() {
		stopVpnAsync();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start command becomes one message; startId is stored in arg1, but handleIntent
		// reads only obj.
		Message msg = handler.obtainMessage();
		msg.obj = intent;
		msg.arg1 = startId;
		handler.sendMessage(msg);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
}
