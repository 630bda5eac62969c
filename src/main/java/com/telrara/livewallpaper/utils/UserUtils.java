/*
 * Gives follow, fan and DIY counts for a user from preferences keyed by counter name plus user id.
 * The stored value takes precedence over the bean. The first read seeds the preference from the
 * bean, and later reads ignore the bean until a setter overwrites it. The setters write to the
 * same keys the getters read.
 */
package com.telrara.livewallpaper.utils;

import android.content.Context;

import com.telrara.livewallpaper.data.user.UserBean;
import com.telrara.livewallpaper.manager.PrefManager;

public class UserUtils {

    public static int getNFols(Context context, UserBean bean){
        // A null bean reads and seeds the shared key "nfolsid" with 0.
        int nfols = bean == null? 0 : bean.nfols;
        String id = bean == null? "id" : bean.id;

        int localFols = PrefManager.getInstance().getIntFromPrefs(context, "nfols"+id, -1);
        // -1 marks "never stored". Storing -1 through setNFols would make the next read seed again
        // from the bean.
        if(localFols == -1){
            PrefManager.getInstance().setIntToPrefs(context, "nfols"+id, nfols);
        }
        return localFols == -1? nfols: localFols;
    }

    public static int getNFans(Context context, UserBean bean){
        String id = bean == null? "id" : bean.id;
        int nfans = bean == null? 0 : bean.nfans;

        int localFans = PrefManager.getInstance().getIntFromPrefs(context, "nfans"+id, -1);
        if(localFans == -1){
            PrefManager.getInstance().setIntToPrefs(context, "nfans"+id, nfans);
        }
        return localFans == -1? nfans: localFans;
    }

    public static int getNDiys(Context context, UserBean bean){
        int ndiys = bean == null? 0 : bean.ndiys;
        String id = bean == null? "id" : bean.id;

        int localDiys = PrefManager.getInstance().getIntFromPrefs(context, "ndiys"+id, -1);
        if(localDiys == -1){
            PrefManager.getInstance().setIntToPrefs(context, "ndiys"+id, ndiys);
        }
        return localDiys == -1 ? ndiys : localDiys;
    }

    public static void setNFols(Context context, String id, int nFols){
        PrefManager.getInstance().setIntToPrefs(context, "nfols"+id, nFols);
    }

    public static void setNFans(Context context, String id, int nFans){
        PrefManager.getInstance().setIntToPrefs(context, "nfans"+id, nFans);
    }

    public static void setNDiys(Context context, String id, int nDiys){
        PrefManager.getInstance().setIntToPrefs(context, "ndiys"+id, nDiys);
    }
}
