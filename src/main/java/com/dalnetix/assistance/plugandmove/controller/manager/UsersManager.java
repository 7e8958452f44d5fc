/*
 * Keeps the signed-in account and the app settings for the whole app in one lazily created
 * singleton, and stores both as Gson JSON through the shared-preferences helper. Each account
 * operation (create, fetch, update, password reset) builds a request handler with this object as
 * its response observer. The response callbacks then pass the result to every registered UI
 * observer of that kind. The constructor restores saved settings and, when the remember-me flag is
 * set, the saved account, so the preferences helper must be ready before instance() is first
 * called. Switching to an account with a different nickname clears cached trip scores and
 * favorites held by other managers.
 */
package com.dalnetix.assistance.plugandmove.controller.manager;

import android.content.Context;
import android.content.res.Configuration;

import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.interfaces.CreateAccountResponseObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.CreateAccountUiObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.ForgetPasswordResponseObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.ForgetPasswordUiObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.GetAccountResponseObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.GetAccountUiObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.UpdateAccountResponseObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.UpdateAccountUiObserver;
import com.dalnetix.assistance.plugandmove.controller.requesthandler.CreateAccountRequestHandler;
import com.dalnetix.assistance.plugandmove.controller.requesthandler.ForgetPasswordRequestHandler;
import com.dalnetix.assistance.plugandmove.controller.requesthandler.GetAccountRequestHandler;
import com.dalnetix.assistance.plugandmove.controller.requesthandler.UpdateAccountRequestHandler;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.helper.RequestStatus;
import com.dalnetix.assistance.plugandmove.helper.SharedPreferenceData;
import com.dalnetix.assistance.plugandmove.model.Consts;
import com.dalnetix.assistance.plugandmove.model.business.Account;
import com.dalnetix.assistance.plugandmove.model.business.Setting;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Locale;

public class UsersManager implements CreateAccountResponseObserver, GetAccountResponseObserver, UpdateAccountResponseObserver, ForgetPasswordResponseObserver {
    public static boolean isWebViewCachCleared = false;
    /**
     * Created on the first call to instance() and then reused; all other state lives on this one
     * object.
     */
    private static UsersManager _instance = null;
    // Observers related data structures
    ArrayList<CreateAccountUiObserver> createAccountUiObservers = null;
    ArrayList<GetAccountUiObserver> getAccountUiObservers = null;
    ArrayList<UpdateAccountUiObserver> updateAccountUiObservers = null;
    ArrayList<ForgetPasswordUiObserver> forgetPasswordUiObservers = null;
    //Server calls related objects
    CreateAccountRequestHandler createAccountRequestHandler = null;
    GetAccountRequestHandler getAccountRequestHandler = null;
    UpdateAccountRequestHandler updateAccountRequestHandler = null;
    ForgetPasswordRequestHandler forgetPasswordRequestHandler = null;
    /**
     * One Gson instance shared by every save and retrieve method, so Account and Setting are read
     * back with the same mapping used to write them.
     */
    Gson gson = null;
    Setting setting = null;
    Account account = null;
    /**
     * Remembers the most recent non-null account even after logout clears account, so setAccount
     * can tell whether the next login is a different user.
     */
    Account lastLoggedInUser = null;

    boolean isRedirectToSettingsTapAfterLanguage = false;

    //Constructor used by the singleton accessor
    public UsersManager() {
        createAccountUiObservers = new ArrayList<CreateAccountUiObserver>();
        getAccountUiObservers = new ArrayList<GetAccountUiObserver>();
        updateAccountUiObservers = new ArrayList<UpdateAccountUiObserver>();
        forgetPasswordUiObservers = new ArrayList<ForgetPasswordUiObserver>();
        gson = new Gson();
        // Settings are loaded before the remember-me check, and a fresh Setting is used when
        // nothing is stored or the preferences helper is unavailable, so getSetting() is non-null
        // right after construction.
        Setting setting_ = retrieveSavedSettings();
        if (setting_ == null) {
            setting_ = new Setting();
        }
        setSetting(setting_);

        // The saved account is restored only when remember-me was saved as true; otherwise account
        // stays null until a login calls setAccount.
        if (isRememberMe()) {
            setAccount(retrieveSavedAccount());
        }
    }

    /**
     * Not synchronized; the first caller constructs the manager, and that construction reads
     * preferences immediately.
     */
    public static UsersManager instance() {
        if (_instance == null)
            _instance = new UsersManager();
        return _instance;
    }

    public String getUserAuth() {
        // Returns "nickname:password", for example "userA:pw" for nickname userA and password pw,
        // or an empty string when no account is set.
        String userAuth = "";
        if (getAccount() != null) {
            userAuth = getAccount().getNickname() + ":" + getAccount().getPassword();
        }
        return userAuth;
    }

    public boolean isLocationEnabled() {
        if (setting != null) {
            return setting.isEnableLocation();
        }
        return false;
    }

    /**
     * English is checked before French, so English wins if both flags are true; if neither flag is
     * set, or there is no setting, the result is null.
     */
    public Locale getNewAppLocale() {
        Locale locale = null;
        if (getSetting() != null) {
            if (getSetting().isEnglishLanguage()) {
                locale = new Locale("en", "US");
            }
            else if (getSetting().isFrenchLanguage()) {
                locale = new Locale("fr", "FR");
            }
        }
        return locale;
    }

    public Locale changeInternalAppLocale(Context context) {
        Locale locale = getNewAppLocale();
        // A null locale leaves the JVM default and the resource configuration unchanged, and null
        // is returned to the caller.
        if (locale != null) {
            Configuration config = context.getResources().getConfiguration();
            // Sets both the process-wide default locale and the Resources configuration, so
            // formatting code and resource lookups both switch language.
            Locale.setDefault(locale);
            config.locale = locale;
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        }
        return locale;
    }

    /**
     * Tells the static-pages and splash managers to refresh content that depends on the language;
     * call it after the locale has been changed.
     */
    public void didLanguageChanged() {
        StaticPagesManager.instance().resetAfterLanguageChanged();
        SplashManager.instance().getUpdatedSplash();
    }

    public void saveAccount(Account account_) {
        SharedPreferenceData shared = Utilities.instance().getShared();
        // Nothing is written when the account is null or the preferences helper is missing; the
        // JSON replaces any account stored earlier under the same key.
        if (account_ != null && shared != null) {
            String json = gson.toJson(account_);

            if (!Utilities.isNullString(json)) {
                shared.save(
                        Consts.USER_ACCOUNT_PREF,
                        json);
            }
        }
    }

    public Account retrieveSavedAccount() {
        Account account = null;
        SharedPreferenceData shared = Utilities.instance().getShared();
        if (shared != null) {
            Object json = shared.get(
                    Consts.USER_ACCOUNT_PREF,
                    String.class);

            // The stored value is converted with toString() before the emptiness check, so only a
            // non-empty string is parsed into an Account.
            String jsonString = json.toString();
            if (!Utilities.isNullString(jsonString)) {
                account = gson.fromJson(jsonString, Account.class);
            }
        }
        return account;
    }

    public void saveRememberMe(boolean rememberMe) {
        SharedPreferenceData shared = Utilities.instance().getShared();
        if (shared != null) {
            // The flag is stored as a Boolean under its own key; it decides whether the
            // constructor and isUserLoggedIn restore the saved account.
            shared.save(
                    Consts.USER_REMEMEBER_PREF,
                    Boolean.valueOf(rememberMe));
        }
    }

    public boolean isRememberMe() {
        SharedPreferenceData shared = Utilities.instance().getShared();
        if (shared != null) {
            Object json = shared.get(
                    Consts.USER_REMEMEBER_PREF,
                    Boolean.class);
            // The stored Boolean is turned back into a boolean through its string form, so "true"
            // gives true and any other text gives false.
            String jsonString = json.toString();
            return Boolean.valueOf(jsonString);
        }
        // Without a preferences helper the user is always treated as not remembered.
        return false;
    }

    public void saveSettings(Setting setting) {
        SharedPreferenceData shared = Utilities.instance().getShared();
        if (setting != null && shared != null) {
            // Settings are logged in JSON form before saving and are passed to the helper with
            // Consts.SETTINGS_FileNAME as an extra argument, unlike the account and remember-me
            // values.
            String json = gson.toJson(setting);
            Logger.instance().v("Setting-Acc", json, false);

            if (!Utilities.isNullString(json)) {
                shared.save(
                        Consts.SETTINGS_PREF,
                        json,
                        Consts.SETTINGS_FileNAME);
            }
        }
    }

    public Setting retrieveSavedSettings() {
        Setting setting = null;
        SharedPreferenceData shared = Utilities.instance().getShared();
        if (shared != null) {
            // Read with the same key and Consts.SETTINGS_FileNAME used by saveSettings, so both
            // must stay paired.
            Object json = shared.get(
                    Consts.SETTINGS_PREF,
                    String.class,
                    Consts.SETTINGS_FileNAME);

            String jsonString = json.toString();
            Logger.instance().v("Retrieve-Setting", jsonString, false);

            if (!Utilities.isNullString(jsonString)) {
                setting = gson.fromJson(jsonString, Setting.class);
            }
        }
        return setting;
    }

    public boolean isUserLoggedIn() {
        // With an account in memory the answer is true at once; otherwise the saved account is
        // restored on demand when remember-me is set, which can also trigger the user-change reset
        // in setAccount.
        boolean isLoggedIn = true;
        if (account == null) {
            if (isRememberMe()) {
                Account savedAccount = retrieveSavedAccount();
                if (savedAccount != null) {
                    setAccount(savedAccount);
                    return isLoggedIn;
                }
            }
            // Reached when no account is in memory and either remember-me is off or nothing is
            // saved.
            isLoggedIn = false;
        }
        return isLoggedIn;
    }

    public boolean isEnglishLanguage() {
        Setting setting = getSetting();
        if (setting != null) {
            return setting.isEnglishLanguage();
        }
        return false;
    }

    public void creatAccount(String firstName, String lastName, String nickName, String emailAddress, String password, String imagePath, boolean newsLetterEnabled) {
        // Each request replaces the previous handler in this field; the outcome comes back through
        // serviceResponseForCreateAccount.
        createAccountRequestHandler = new CreateAccountRequestHandler(this, firstName, lastName, nickName, emailAddress, password, imagePath, newsLetterEnabled);
        createAccountRequestHandler.createAccount();
    }

    public void getAccount(String userName, String password) {
        // The fetched account is not stored here; GetAccount UI observers receive it in
        // successGetAccount and decide whether to call setAccount.
        getAccountRequestHandler = new GetAccountRequestHandler(this, userName, password);
        getAccountRequestHandler.getAccount();
    }

    public void updateAccount(String firstName, String lastName, String emailAddress, String password) {
        updateAccountRequestHandler = new UpdateAccountRequestHandler(this, firstName, lastName, emailAddress, password);
        updateAccountRequestHandler.updateAccount();
    }

    public void updateAccountWithImage(String imagePath) {
        // Uses the image-only handler constructor, so the update goes through the same
        // updateAccount call and the same response callback as the text-field update.
        updateAccountRequestHandler = new UpdateAccountRequestHandler(this, imagePath);
        updateAccountRequestHandler.updateAccount();
    }

    public void forgetPassword(String nickNameOrEmail) {
        forgetPasswordRequestHandler = new ForgetPasswordRequestHandler(this, nickNameOrEmail);
        forgetPasswordRequestHandler.forgetPassword();
    }

    public void logout() {
        // Clears the in-memory account and the remember-me flag, but leaves the stored account
        // JSON and lastLoggedInUser in place, so logging in again as the same nickname does not
        // reset cached data.
        this.account = null;
        saveRememberMe(false);
    }

    //Observers related functions
    public void addCreateAccountUiObserver(CreateAccountUiObserver createAccountUiObserver) {
        // Removing first keeps at most one observer of each class in the list, so re-registering
        // the same screen replaces its older instance instead of adding a second one.
        removeCreateAccountFromUiObserver(createAccountUiObserver);
        this.createAccountUiObservers.add(createAccountUiObserver);
    }

    public void removeCreateAccountFromUiObserver(CreateAccountUiObserver createAccountUiObserver) {
        try {
            // Iterates over a copy so that entries can be removed from the real list inside the
            // loop. Matching is by runtime class, not identity, so any registered observer of the
            // same class is removed. Any exception is caught and ignored, so this method never
            // throws.
            ArrayList<CreateAccountUiObserver> uiObservers = new ArrayList<CreateAccountUiObserver>();
            uiObservers.addAll(this.createAccountUiObservers);
            for (CreateAccountUiObserver uiObserver_ : uiObservers) {
                if (uiObserver_.getClass().equals(createAccountUiObserver.getClass())) {
                    Logger.instance().v("Removed", createAccountUiObserver.getClass(), false);
                    this.createAccountUiObservers.remove(uiObserver_);
                }
            }
        } catch (Exception e) {
        }
    }

    public void addGetAccountUiObserver(GetAccountUiObserver getAccountUiObserver) {
        removeGetAccountFromUiObserver(getAccountUiObserver);
        this.getAccountUiObservers.add(getAccountUiObserver);
    }

    public void removeGetAccountFromUiObserver(GetAccountUiObserver getAccountUiObserver) {
        try {
            // Same class-based removal as for create-account observers, applied to the get-account
            // list.
            ArrayList<GetAccountUiObserver> uiObservers = new ArrayList<GetAccountUiObserver>();
            uiObservers.addAll(this.getAccountUiObservers);
            for (GetAccountUiObserver uiObserver_ : uiObservers) {
                if (uiObserver_.getClass().equals(getAccountUiObserver.getClass())) {
                    Logger.instance().v("Removed", getAccountUiObserver.getClass(), false);
                    this.getAccountUiObservers.remove(uiObserver_);
                }
            }
        } catch (Exception e) {
        }
    }

    public void addUpdateAccountUiObserver(UpdateAccountUiObserver updateAccountUiObserver) {
        removeUpdateAccountFromUiObserver(updateAccountUiObserver);
        this.updateAccountUiObservers.add(updateAccountUiObserver);
    }

    public void removeUpdateAccountFromUiObserver(UpdateAccountUiObserver updateAccountUiObserver) {
        try {
            // Same class-based removal, applied to the update-account list.
            ArrayList<UpdateAccountUiObserver> uiObservers = new ArrayList<UpdateAccountUiObserver>();
            uiObservers.addAll(this.updateAccountUiObservers);
            for (UpdateAccountUiObserver uiObserver_ : uiObservers) {
                if (uiObserver_.getClass().equals(updateAccountUiObserver.getClass())) {
                    Logger.instance().v("Removed", updateAccountUiObserver.getClass(), false);
                    this.updateAccountUiObservers.remove(uiObserver_);
                }
            }
        } catch (Exception e) {
        }
    }

    public void addForgetPasswordUiObserver(ForgetPasswordUiObserver forgetPasswordUiObserver) {
        removeForgetPasswordFromUiObserver(forgetPasswordUiObserver);
        this.forgetPasswordUiObservers.add(forgetPasswordUiObserver);
    }

    public void removeForgetPasswordFromUiObserver(ForgetPasswordUiObserver forgetPasswordUiObserver) {
        try {
            // Same class-based removal, applied to the forget-password list.
            ArrayList<ForgetPasswordUiObserver> uiObservers = new ArrayList<ForgetPasswordUiObserver>();
            uiObservers.addAll(this.forgetPasswordUiObservers);
            for (ForgetPasswordUiObserver uiObserver_ : uiObservers) {
                if (uiObserver_.getClass().equals(forgetPasswordUiObserver.getClass())) {
                    Logger.instance().v("Removed", forgetPasswordUiObserver.getClass(), false);
                    this.forgetPasswordUiObservers.remove(uiObserver_);
                }
            }
        } catch (Exception e) {
        }
    }

    //Create Account serverResponse handlers
    @Override
    public void serviceResponseForCreateAccount(int serverResultCode, String resultCode, String message, String userID) {
        // The handler's result code alone decides between the success and failure callbacks; on
        // success only userID is passed, and on failure the code, result code and message are
        // passed.
        if (RequestStatus.isRequestSucceed(serverResultCode)) {
            if (createAccountUiObservers != null && createAccountUiObservers.size() > 0) {
                for (CreateAccountUiObserver uiObserver : createAccountUiObservers) {
                    uiObserver.successCreateAccount(userID);
                }
            }
        } else {
            if (createAccountUiObservers != null && createAccountUiObservers.size() > 0) {
                for (CreateAccountUiObserver uiObserver : createAccountUiObservers) {
                    uiObserver.failCreateAccount(serverResultCode, resultCode, message);
                }
            }
        }
    }

    //Get Account serverResponse handlers
    @Override
    public void serviceResponseForGetAccount(int serverResultCode, String message, Account account) {
        // Success needs both a succeeding status code and a non-null account; a success code with
        // a null account goes to failGetAccount.
        if (RequestStatus.isRequestSucceed(serverResultCode) && account != null) {
            if (getAccountUiObservers != null && getAccountUiObservers.size() > 0) {
                // Observers are called over a copy, so one that adds or removes get-account
                // observers during its callback does not disturb this loop.
                ArrayList<GetAccountUiObserver> uiObservers = new ArrayList<GetAccountUiObserver>();
                uiObservers.addAll(this.getAccountUiObservers);
                for (GetAccountUiObserver uiObserver : uiObservers) {
                    uiObserver.successGetAccount(account);
                }
            }
        } else {
            if (getAccountUiObservers != null && getAccountUiObservers.size() > 0) {
                ArrayList<GetAccountUiObserver> uiObservers = new ArrayList<GetAccountUiObserver>();
                uiObservers.addAll(this.getAccountUiObservers);
                for (GetAccountUiObserver uiObserver : uiObservers) {
                    uiObserver.failGetAccount(serverResultCode, message);
                }
            }
        }
    }

    //Update Account serverResponse handlers
    @Override
    public void serviceResponseForUpdateAccount(int serverResultCode, String message) {
        if (RequestStatus.isRequestSucceed(serverResultCode)) {
            if (updateAccountUiObservers != null && updateAccountUiObservers.size() > 0) {
                // Iterates a fresh copy of the list for the same reason as the get-account
                // dispatch.
                for (UpdateAccountUiObserver uiObserver : new ArrayList<UpdateAccountUiObserver>(updateAccountUiObservers)) {
                    uiObserver.successUpdateAccount();
                }
            }
        } else {
            if (updateAccountUiObservers != null && updateAccountUiObservers.size() > 0) {
                for (UpdateAccountUiObserver uiObserver : new ArrayList<UpdateAccountUiObserver>(updateAccountUiObservers)) {
                    uiObserver.failUpdateAccount(serverResultCode, message);
                }
            }
        }
    }

    //Forget Password serverResponse handlers
    @Override
    public void serviceResponseForForgetPassword(int serverResultCode, String message) {
        // Success and failure go to every registered forget-password observer; with none
        // registered the response is dropped.
        if (RequestStatus.isRequestSucceed(serverResultCode)) {
            if (forgetPasswordUiObservers != null && forgetPasswordUiObservers.size() > 0) {
                for (ForgetPasswordUiObserver uiObserver : forgetPasswordUiObservers) {
                    uiObserver.successForgetPassword();
                }
            }
        } else {
            if (forgetPasswordUiObservers != null && forgetPasswordUiObservers.size() > 0) {
                for (ForgetPasswordUiObserver uiObserver : forgetPasswordUiObservers) {
                    uiObserver.failForgetPassword(serverResultCode, message);
                }
            }
        }
    }

    /**
     * Clears per-user data cached in other managers: trip score results and both favorites lists.
     * Their "called" flags are reset too, so those lists are fetched again for the new user.
     */
    public void resetAfterAnotherUserLogin() {
        Logger.instance().v("Another User Logged IN", "Logged in user Changed", false);

        TripOperationsManager.instance().setScoreResultsList(null);
        FavoritesManager.instance().setStationsFavListCalled(false);
        FavoritesManager.instance().setStationsFavoritesList(null);
        FavoritesManager.instance().setTripsFavListCalled(false);
        FavoritesManager.instance().setTripsFavoritesList(null);
    }

    public void setAccount(Account account_) {
        // A reset happens only when both the previous and the new account exist and their
        // nicknames differ by compareTo. For example, userA followed by userB triggers it, while
        // userA after a logout does not, because a null account never replaces lastLoggedInUser.
        if(lastLoggedInUser != null && account_ != null){
            if(lastLoggedInUser.getNickname().compareTo(account_.getNickname()) != 0){
                resetAfterAnotherUserLogin();
            }
        }
        this.account = account_;
        // Passing null clears the current account but keeps lastLoggedInUser, which the nickname
        // comparison depends on.
        if(account_ != null){
            lastLoggedInUser = account_;
        }
    }

    public Account getAccount() {
        return account;
    }

    public void setSetting(Setting setting) {
        this.setting = setting;
    }

    public Setting getSetting() {
        return setting;
    }

    /**
     * Only stores the flag; this class never reads it itself, and callers set it and check it
     * through these two methods.
     */
    public void setRedirectToSettingsTapAfterLanguage(boolean redirectToSettingsTapAfterLanguage) {
        this.isRedirectToSettingsTapAfterLanguage = redirectToSettingsTapAfterLanguage;
    }

    public boolean isRedirectToSettingsTapAfterLanguage() {
        return isRedirectToSettingsTapAfterLanguage;
    }
}
