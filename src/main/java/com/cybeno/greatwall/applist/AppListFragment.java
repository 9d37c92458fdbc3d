/*
 * Lists installed apps whose package names match the configured kGameList setting and lets the
 * user pick one. onContentReady builds the adapter with a footer for requesting new games, then
 * loadInstalledApps filters PackageManager results through matchesAny and hands the models to the
 * adapter. handleMessage reacts to code 13000 carrying an AppInfoModel: it stores that package as
 * AllowedPackageName, posts a HomeGameUpdateEvent and closes the activity.
 */
package com.cybeno.greatwall.applist;

import android.content.pm.ApplicationInfo;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.shared.base.app.core.AppConfig;
import app.ui.base.TitleBarFragment;
import app.core.common.event.HomeGameUpdateEvent;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybeno.greatwall.base.ui.rvadapter.HeaderRvAdapter;
import com.cybeno.greatwall.base.utils.WriteGameFastDialog;
import com.cybeno.greatwall.base.utils.ToastUtils;
import com.cybeno.greatwall.model.applist.AppInfoModel;
import com.cybeno.greatwall.service.GreatWallSpeedBizService;
import com.synb.topspeed.R;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class AppListFragment extends TitleBarFragment 
{
    @BindView(R.id.rv_app_list)
	RecyclerView rvAppList;
	private HeaderRvAdapter<AppInfoModel> adapter;
	private List<AppInfoModel> appModels;
	private List<String> lowercasePackageNames;
	private List<ApplicationInfo> installedApps;
    
    public static AppListFragment newInstance() 
    {
        return new AppListFragment();
    }

    @Override
    protected void onContentReady(View rootView) 
    {
    	super.onContentReady(rootView);

        ButterKnife.bind(this, rootView);
        
        adapter = new HeaderRvAdapter<>(hostContext, R.layout.item_app_list, getHandler());
        View footview = LayoutInflater.from(getContext()).inflate(R.layout.fragment_app_list_footview,null);
		RelativeLayout rlAddNewGame = footview.findViewById(R.id.rl_add_new_game);
        adapter.addFooterView(footview);

        // A grid with one column, so rows stack as a vertical list.
        rvAppList.setLayoutManager(new GridLayoutManager(getActivity(),1));
        rvAppList.setAdapter(adapter);
        
        // Must run after the adapter is created, since loadInstalledApps ends by calling
        // adapter.updateData.
        loadInstalledApps();

        rlAddNewGame.setOnClickListener(v ->{
            showAddGameDialog();
        });

    }
    
	@Override
	protected boolean handleMessage(Message msg)
    {
		if (msg != null)
		{
			switch (msg.what)
			{
				// 13000 is the code AppListItem passes to notifyAction when its go view is tapped.
				case 13000:
						if(msg.obj instanceof AppInfoModel)
						{
							AppInfoModel appModel = (AppInfoModel) msg.obj;
							if(appModel != null)
							{
								// Overwrites any earlier choice; the event reaches EventBus
								// subscribers before the activity is finished.
								AppConfig.getInstance().putString("AllowedPackageName",appModel.getPackageName());
							}
							EventBus.getDefault().post(new HomeGameUpdateEvent());
							getActivity().finish();
						}

					break;
			}
		}

		// Every message, 13000 included, is still passed on to the base class.
		return super.handleMessage(msg);
    }    
    
    /**
     * Returns true when the lowercased package name contains any lowercased entry, e.g. entry
     * "Game" matches "com.example.game.hd"; an empty list matches nothing, and a null packageName
     * throws.
     */
    boolean matchesAny(List<String> entries, String packageName) 
	{
		// Case-insensitive substring match against any entry.
    	packageName = packageName.toLowerCase();
		for (String entry : entries) 
		{
			if (packageName.contains(entry.toLowerCase())) 
			{
				return true;
			}
		}
		return false;
	}
	

	
    @Override
    protected int getContentLayoutId() 
    {
        return R.layout.fragment_app_list;
    }

    @Override
    public boolean hasTitleBar() 
    {
        // Title and back button are set while the base class asks whether a title bar exists;
        // returning true requests the bar.
        setTitle(getResources().getString(R.string.speed_app_list_title));
        showBackButton(R.mipmap.back, v ->{
            getActivity().finish();
        });

        return true;
    }

    public void showAddGameDialog(){
        // The typed text is sent to logPage as "kAddNewGame" followed by the content, then a toast
        // is shown; nothing is stored locally.
        new WriteGameFastDialog(getActivity(),(dialog,content) -> {
            //确定
            GreatWallSpeedBizService.getInstance().logPage("kAddNewGame"+content);
            ToastUtils.show(getActivity(),"\u53d1\u9001\u6210\u529f");
        }).show();
    }

    /**
     * Rebuilds both lists from scratch on each call. When kGameList is absent or empty, the
     * adapter is never updated and keeps whatever it held.
     */
    public void loadInstalledApps()
	{
		lowercasePackageNames = new LinkedList<String>();
		appModels = new LinkedList<AppInfoModel>();
		
    	String gameList = AppConfig.getInstance().getString("kGameList", null);
    	if(!TextUtils.isEmpty(gameList))
    	{
    		// Entries are used untrimmed, so a space after a comma becomes part of the text being
    		// matched.
    		List<String> packageNames = Arrays.asList(gameList.split(","));
    		// Flag 0 asks for no extra metadata; every installed application is checked.
    		installedApps = getActivity().getPackageManager().getInstalledApplications(0);
   			for (ApplicationInfo appInfo : installedApps) 
   			{
   				if (matchesAny(packageNames, appInfo.packageName)) 
   				{
   					lowercasePackageNames.add(appInfo.packageName.toLowerCase());
   					AppInfoModel appModel = new AppInfoModel();
   					// Icon and label are loaded only for matching packages, keeping PackageManager
   					// work proportional to the matches.
   					appModel.setAppLogo(appInfo.loadIcon(getActivity().getPackageManager()));
   					appModel.setAppName(appInfo.loadLabel(getActivity().getPackageManager()).toString());
   					appModel.setPackageName(appInfo.packageName);
   					appModels.add(appModel);
   				}
   			}
   			
			adapter.updateData(appModels, true);   	   			
    		
    	}

    }
    

}
