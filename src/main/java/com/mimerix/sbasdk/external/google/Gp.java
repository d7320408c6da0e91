/*
 * Wraps Google sign-in for an Android activity as one lazily created shared instance. init builds
 * a GoogleApiClient that asks for an ID token and email, onStart and onStop connect and disconnect
 * it, and login launches the sign-in screen. The host activity must forward onActivityResult here:
 * the RC_SIGN_IN2 result becomes a GpUserInfo passed to the registered callback, while RC_SIGN_IN
 * ends a connection-failure resolution. onConnectionFailed starts a resolution through
 * BaseGameUtils unless one is already showing, tracked by mResolvingConnectionFailure.
 */
package com.mimerix.sbasdk.external.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.mimerix.sbasdk.external.facebook.Fb;
import com.mimerix.sbasdk.external.google.basegameutils.BaseGameUtils;
import com.mimerix.sbasdk.support.LoginTools;
import com.mimerix.utils.BasicUtil;
import com.mimerix.utils.DialogTools;
import com.mimerix.utils.ResUtils;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.Player;

public class Gp implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {
    private static final int RC_SIGN_IN = 9001;
    private static final int RC_SIGN_IN2 = 9002;
    private static final int RC_UNUSED = 5001;
    private GoogleApiClient client;
    private Player currentPlayer;
    private static Gp mGp;
    private Activity mActivity;
    /**
     * True from the moment onConnectionFailed starts a resolution until BaseGameUtils reports that
     * none started or an RC_SIGN_IN result arrives.
     */
    public boolean mResolvingConnectionFailure = false;
    public GpUserInfo mLastUser;
    private boolean mSlient = true;
    private static final String TAG = Gp.class.getSimpleName();
    private static String clientId;
    private GpLoginCallback mLoginCallback;

    /**
     * The instance is created on the first call, and later calls return that same object whatever
     * activity is used.
     */
    public static Gp getInstance() {
        if (mGp == null) mGp = new Gp();
        return mGp;
    }
    public void setActivity(Activity activity){this.mActivity=activity;}
    /**
     * Must run before login, because the sign-in intent is built from the client created here.
     */
    public void init(Activity activity) {
        this.mActivity = activity;
        // The ID token requested below is issued for this server client ID, read by name from the
        // app's string resources.
        clientId= ResUtils.getString(this.mActivity,"server_client_id");
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(clientId)
                .requestEmail()
                .build();
        client = new GoogleApiClient.Builder(this.mActivity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API,gso)
                .build();
    }

    @Override
    public void onConnected(Bundle bundle) {
       client.connect();
    }

    @Override
    public void onConnectionSuspended(int i) {
        client.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // While a resolution is already showing, later failures are left to it instead of
        // starting a second resolution or reconnecting.
        if(mResolvingConnectionFailure){
            return;
        }else{
            // The flag is set before resolving so that failures arriving meanwhile return early,
            // and it is cleared again when no resolution could be started.
            mResolvingConnectionFailure=true;
            if(mActivity!=null&&client!=null){
                if(!BaseGameUtils.resolveConnectionFailure(mActivity,client,connectionResult,RC_SIGN_IN,"There was an issue with sign-in, please try again later.")){
                    mResolvingConnectionFailure=false;
                }
            }
        }
    }
    public void login(boolean slient,GpLoginCallback callback){
        mSlient = slient;
        mLoginCallback=callback;
        getGpAccount();
    }

    private void getGpAccount() {
        Intent signInIntent=Auth.GoogleSignInApi.getSignInIntent(client);
        // The result comes back through onActivityResult with RC_SIGN_IN2. For a non-silent login
        // the loading dialog is shown after launching and is dismissed at the top of
        // onActivityResult.
        mActivity.startActivityForResult(signInIntent,RC_SIGN_IN2);
        if(!mSlient){
            if(mActivity!=null)DialogTools.showLoading(mActivity,"Loading");
        }
    }
    public void onActivityResult(final int requestCode, final int resultCode, Intent data){
        BasicUtil.log(TAG,"onActivityResult"+requestCode+resultCode);
        // The dialog is dismissed for every request code, not only sign-in results.
        if(mActivity!=null)DialogTools.dissmissLoading(mActivity);
        if(requestCode==RC_SIGN_IN){
            mResolvingConnectionFailure=false;
            BasicUtil.log(TAG,"onActivityResult 1 "+requestCode+resultCode);
        }else if(requestCode==RC_SIGN_IN2){
            GoogleSignInResult result=Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSiginResult(result);
        }else if(requestCode == RC_UNUSED){
            if(resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED){
                if(client!=null){client.disconnect();}
            }
        }else if(mActivity != null&&client != null&&LoginTools.getInstance().getLastLoginType()== 4&&Fb.getInstance().pendingAction!= Fb.PendingAction.FEED
                &&Fb.getInstance().pendingAction!=Fb.PendingAction.REQUEST){
            BaseGameUtils.showActivityResultError(mActivity,requestCode,resultCode,ResUtils.getStringId(mActivity,"signin_other_error"));
        }
    }
    /**
     * A null info is always reported as -1, whatever result was passed, and it also replaces
     * mLastUser with null.
     */
    private void notifyResult(GpUserInfo info,int result){
        BasicUtil.log(TAG,"notifyResult:"+result+" user:"+info);
        mLastUser=info;
        if(info==null){
            if(mLoginCallback!=null){
                BasicUtil.log(TAG,"Notify OnLoginCallback.onLoginResult");
                mLoginCallback.OnLoginResult(info,-1);
            }
            return;
        }
        if(mLoginCallback!=null){
            BasicUtil.log(TAG,"Notify OnLoginCallback.onLoginResult");
            mLoginCallback.OnLoginResult(info,result);
        }
    }
    private void handleSiginResult(GoogleSignInResult result){
        if(result!=null && result.isSuccess()){
            GoogleSignInAccount account = result.getSignInAccount();
            // The GpUserInfo fields are static and belong to the class, so when account is null
            // they keep the values from an earlier sign-in.
            mLastUser=new GpUserInfo();
            if(account!=null) {
                try{
                   //may has npe

                    GpUserInfo.Name=account.getDisplayName();
                    GpUserInfo.UserId=account.getId();
                    GpUserInfo.Idtoken=account.getIdToken();
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
            }
            // Success is reported as 0, even if the account fields could not be read.
            notifyResult(mLastUser,0);
        }else{
            notifyResult(null,-1);
        }
    }
    public void revokeAccess(){
        // Revoking needs a connected client. An IllegalStateException from the call is caught and
        // printed, and the returned status is only logged.
        if(client!=null&&client.isConnected()){
                try{
            Auth.GoogleSignInApi.revokeAccess(client).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                    Log.d(TAG, "revokeAccess:onResult:" + status);
                }
            });
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
        }
    }
    public interface GpLoginCallback{
        /**
         * result is 0 on success and -1 on failure, in which case userInfo is null.
         */
        void OnLoginResult(GpUserInfo userInfo, int result);
    }
    /**
     * Meant to be called from the activity's own onStop, with onStart reconnecting the client.
     */
    public void onStop() {
        if(client!=null){
            client.disconnect();
        }
    }
    public void onStart() {
        if(client != null){
            client.connect();
        }
    }

    /**
     * The getters read static fields, so every instance reports the values from the latest
     * successful sign-in.
     */
    public static class GpUserInfo{
        public static String Idtoken;
        public static String Name;
        public static String UserId;

        public String getIdtoken() {
            return Idtoken;
        }

        public String getId() {
            return UserId;
        }
    }
}
