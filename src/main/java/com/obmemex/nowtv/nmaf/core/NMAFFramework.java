/*
 * Keeps one shared framework object that builds, starts, looks up and saves a set of module
 * classes. initializeFramework merges default parameters from bootstrapper classes, applies the
 * OTT overrides and expands the caller's classes into an ordered load list, with each dependency
 * placed before the module that needs it. It then creates and initializes every module in that
 * order. After that it launches the modules one at a time on new threads and reports the result on
 * the main thread. The module list, launch index, launch queue and launch callback are shared
 * between launchModules and the two callbacks, which together form the launch chain. Snapshots
 * write module and framework state to a private file and rebuild them before initialization.
 */
package com.obmemex.nowtv.nmaf.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.obmemex.nowtv.nmaf.utilities.NMAFLogging;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

public class NMAFFramework {

    private static final String LOGTAG = NMAFFramework.class.getSimpleName();

    //
    // NMAFInitParam_XXX: These params are provided by the framework caller
    //
    public static final String NMAFInitParam_OfflineMode = "NMAFInitParam_OfflineMode";
    public static final String NMAFInitParam_BuildType = "NMAFInitParam_BuildType";

    public enum BuildType {
        Production,
        SIT,
        QA,
        UAT
    }

    /**
     * Set once every module has been created and initialized, which happens before any module has
     * launched; loadSnapshots may also restore it.
     */
    protected boolean initialized = false;
    /**
     * True from the start of initializeFramework until the launch chain ends, fails or is refused;
     * it guards against a second concurrent initialization.
     */
    protected boolean initializing = false;
    private Context baseContext;
    private String appId;
    private boolean offlineMode = false;
    /**
     * Value that replaces the app id "X1" when parameters are read.
     */
    private static final String X1_REMAP_TO = "15";
    public static final String NMAF_APPID_NPJ = "03";
    public static final String NMAF_APPID_NPX = "15";
    /**
     * Parameter map after defaults and OTT overrides are merged in; null until initializeFramework
     * succeeds, so getParameter then returns its default.
     */
    private Map<String, String> parameters;
    /**
     * Modules in load order; currentLaunchIndex indexes this list during launch.
     */
    private List<NMAFBaseModule> modules = null;
    /**
     * Non-null only while a launch chain is running; launchModules treats null as the start of a
     * new chain.
     */
    private Executor launchQueue;
    /**
     * Index of the module being launched; set to -1 when the chain ends, which
     * replaceLaunchCallback checks.
     */
    private int currentLaunchIndex;
    private NMAFBaseModule.ResultCallback launchCallback = null;
    private BuildType buildType = BuildType.Production;

    /**
     * Runs on a worker thread and reads currentLaunchIndex when it runs, so the index must already
     * have been advanced by launchModules. The module reports back through
     * launchModuleResultCallback, which moves the chain on.
     */
    private Runnable launchModuleRunnable = new Runnable() {
        @Override
        public void run() {
            NMAFBaseModule module = modules.get(currentLaunchIndex);
            Log.i(LOGTAG, "Launching " + module.getClass().getSimpleName());
            module._frameworkLaunch(launchModuleResultCallback);
        }
    };

    /**
     * Called on whatever thread the module reports from. Zero moves on to the next module; any
     * other code stops the chain, so later modules are never launched, and that code is passed to
     * the launch callback on the main thread.
     */
    private NMAFBaseModule.ResultCallback launchModuleResultCallback = new NMAFBaseModule.ResultCallback() {
        @Override
        public void operationComplete(final int errorCode) {
            if (errorCode == 0) {
                launchModules();
            } else {
                Log.e(LOGTAG, modules.get(currentLaunchIndex).getClass().getName() + " module launch error, launch chain terminated");
                launchQueue = null;
                initializing = false;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        launchCallback.operationComplete(errorCode);
                        launchCallback = null;
                    }
                });
            }
        }
    };

    private static NMAFFramework sInstance;

    /**
     * Created lazily on first call; later calls return the same object.
     */
    @NonNull
    public static NMAFFramework getSharedInstance() {
        if (sInstance == null) {
            sInstance = new NMAFFramework();
        }
        return sInstance;
    }

    /**
     * Returns the first module in load order whose class is moduleClass or a subclass or
     * implementer of it; null before modules exist.
     */
    @Nullable
    public static NMAFBaseModule getModuleInstance(@NonNull Class moduleClass) {
        if (sInstance != null && sInstance.modules != null) {
            for (NMAFBaseModule module : sInstance.modules) {
                if (moduleClass.isAssignableFrom(module.getClass())) {
                    return module;
                }
            }
        }
        return null;
    }

    @Nullable
    public static NMAFBaseModule getModuleInstance(@NonNull String moduleClassname) {
        // A class name that cannot be loaded gives null, the same as no matching module.
        try {
            return getModuleInstance(Class.forName(moduleClassname));
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    @Nullable
    public static NMAFBaseModule getModuleInstance(int moduleCapabilities) {
        if (sInstance != null && sInstance.modules != null) {
            for (NMAFBaseModule module : sInstance.modules) {
                if ((module.getCapabilities() & moduleCapabilities) == moduleCapabilities) {
                    return module;
                }
            }
        }
        return null;
    }

    public boolean initializeFramework(@NonNull Context baseContext, @NonNull Map<String, String> param, @NonNull Class[] moduleClasses, @NonNull NMAFBaseModule.ResultCallback launchCallback) {

        // A call made while initialization is running only swaps in the new callback and returns
        // true, so just the latest callback receives the launch result.
        if (!initializing) {
            initializing = true;
        } else {
            this.launchCallback = launchCallback;
            return true;
        }

        // Built-in framework modules start the load list, ahead of the caller's classes.
        ArrayList<Class> loadModuleClasses = new ArrayList<>(Arrays.asList(getLoadModulesList()));

        Log.i(LOGTAG, "NMAF for NPX Build 20210120-NOWE3-1150(7)");

        Log.i(LOGTAG, "Resolving module dependencies");

        // Read default parameters
        for (Class moduleClass: moduleClasses) {
            // Only bootstrapper classes are asked for defaults, through a static
            // getDefaultParameters(Map) declared on that class itself. Caller values win: caller
            // {A:1} with defaults {A:2,B:3} gives {A:1,B:3}. The merge goes into a copy, so the
            // caller's map is left unchanged.
            if (NMAFBaseModule.BootstrapperInterface.class.isAssignableFrom(moduleClass)) {
                try {
                    Method getDefaultParametersMethod = moduleClass.getDeclaredMethod("getDefaultParameters", Map.class);
                    Log.i(LOGTAG, "Using default parameters from " + moduleClass.getSimpleName());
                    Map<String, String> defaultParams = (Map<String, String>)getDefaultParametersMethod.invoke(null /* this is a static method */, param);
                    Map<String, String> tmpParam = new HashMap<>(param);
                    for (Map.Entry<String, String> entry: defaultParams.entrySet()) {
                        if (!tmpParam.containsKey(entry.getKey())) {
                            tmpParam.put(entry.getKey(), entry.getValue());
                        }
                    }
                    param = tmpParam;
                } catch (NoSuchMethodException e) {
                    // Class does not implement getDefaultParameters()
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }

        // OTT mode: override the app id and disable the uncaught exception handler
        for (Class moduleClass: moduleClasses) {
            // Matched by simple class name. Unlike defaults, these two values overwrite whatever
            // the caller passed; the copy keeps the caller's map unchanged.
            if (moduleClass.getSimpleName().equals("NMAFOTT")) {
                Log.i(LOGTAG, "NMAF: OTT mode");
                Map<String, String> tmpParam = new HashMap<>(param);
                param = tmpParam;
                param.put("NMAFAVDUInitParam_AppId", "16");
                param.put("NMAFLGInitParam_DisableUncaughtExceptionHandler", "Y");
                break;
            }
        }

        loadModuleClasses.addAll(Arrays.asList(moduleClasses));
        if (!resolveDependencies(loadModuleClasses)) {
            Log.e(LOGTAG, "NMAF: Failed to resolve dependencies!");
            initializing = false;
            return false;
        } else {

            // Read from the merged map, so an app id from defaults or the OTT override counts.
            appId = param.get("NMAFAVDUInitParam_AppId");

            // Remap app id X1
            if ("X1".equals(appId)) {
                appId = X1_REMAP_TO;
            }

            String _buildType = param.get(NMAFInitParam_BuildType);
            if (_buildType != null && _buildType.length() > 0) {
                // Enum.valueOf is case-sensitive and throws IllegalArgumentException for a name
                // that is not a BuildType constant; a missing or empty value keeps Production.
                buildType = BuildType.valueOf(_buildType);
            }

            String offlineModeStr = param.get(NMAFInitParam_OfflineMode);
            // Only "Y" or "1" turn offline mode on; any other value, or no value, leaves it off.
            offlineMode = offlineModeStr != null && (offlineModeStr.equals("Y") || offlineModeStr.equals("1"));

            this.parameters = param;
            this.baseContext = baseContext;
            // Modules are initialized in load-list order, so each dependency is initialized before
            // the module that declared it.
            if (!initializeModules(loadModuleClasses, param)) {
                initializing = false;
                return false;
            }

            this.initialized = true;
            this.launchCallback = launchCallback;
            // initialized is set before launching, so saveSnapshots is allowed while the chain is
            // still running.
            launchModules();
            return true;
        }

    }

    private boolean initializeModules(@NonNull List<Class> moduleClasses, @NonNull Map<String, String> param) {
        // The field points at the list before the loop, so a module being initialized can already
        // find the modules created before it through getModuleInstance.
        List<NMAFBaseModule> modules = new ArrayList<>();
        this.modules = modules;
        for (Class moduleClass: moduleClasses) {
            try {
                // Each module needs an accessible no-argument constructor; a false return from
                // _frameworkInitialize or any exception is rethrown as RuntimeException rather
                // than returned as false.
                NMAFBaseModule module = (NMAFBaseModule)moduleClass.newInstance();
                if (!module._frameworkInitialize(param)) {
                    throw new Exception("_frameworkInitialize() returned false");
                }
                modules.add(module);
            } catch (Exception e) {
                Log.e(LOGTAG, "Failed to initialize " + moduleClass.getName(), e);
                throw new RuntimeException(e);
            }
        }
        this.modules = modules;
        return true;
    }

    @NonNull
    private Class[] getLoadModulesList() {
        return new Class[]{
                NMAFLogging.class
        };
    }

    /**
     * @param moduleClass
     * @param loadModuleList
     * @return  false if module's dependencies did not all meet
     */
    private boolean resolveOneDependency(Class moduleClass, ArrayList<Class> loadModuleList) {
        try {
            // getMethod finds only a public method, which may be inherited, and invoke(null)
            // requires it to be static; a class without it ends up in the catch and fails
            // resolution.
            Method method = moduleClass.getMethod("_frameworkGetDependencies");
            method.setAccessible(true);
            Class[] dependencies = (Class[])method.invoke(null);
            if (dependencies != null && dependencies.length > 0) {
                StringBuilder logStr = new StringBuilder(moduleClass.getSimpleName());
                logStr.append(":");
                for (Class moduleRequired: dependencies) {
                    logStr.append(" ");
                    logStr.append(moduleRequired.getSimpleName());
                }
                Log.i(LOGTAG, logStr.toString());
                // Add dependencies to load list
                for (Class moduleRequired: dependencies) {
                    if (!loadModuleList.contains(moduleRequired)) {
                        Log.i(LOGTAG, "+ " + moduleRequired.getSimpleName());
                        // Inserting at the dependent's current index pushes the dependent one
                        // place later, so the dependency loads first. For example, [L, A] where A
                        // needs B becomes [L, B, A]. A class already in the list is not moved.
                        loadModuleList.add(loadModuleList.indexOf(moduleClass), moduleRequired);
                        // B's own dependencies are then inserted in front of B in the same way.
                        if (!resolveOneDependency(moduleRequired, loadModuleList)) {    // Recursively check dependencies of dependencies
                            return false;
                        }
                    }
                }
            } else {
                Log.i(LOGTAG, moduleClass.getSimpleName() + ": <No dependencies>");
            }
        } catch (Exception e) {
            Log.e(LOGTAG, "checkDependencies failed on " + moduleClass.getName(), e);
            return false;
        }
        return true;
    }

    // Resolve module dependencies only, must be called before modules are initialized
    @SuppressWarnings("unchecked")
    private boolean resolveDependencies(ArrayList<Class> loadModuleList) {
        // Walks a copy because resolveOneDependency inserts into the list; classes it inserts are
        // resolved by its recursion, not by this loop.
        for (Class moduleClass: (ArrayList<Class>)loadModuleList.clone()) {
            if (!resolveOneDependency(moduleClass, loadModuleList)) {
                return false;
            }
        }
        StringBuffer finalModuleList = new StringBuffer("Final load list: {\n");
        for (Class module: loadModuleList) {
            finalModuleList.append(module.getName());
            try {
                // Classes without a public static _frameworkGetVersion are listed by name only.
                Method method = module.getMethod("_frameworkGetVersion");
                method.setAccessible(true);
                finalModuleList.append(" ");
                finalModuleList.append((String)method.invoke(null));
            } catch (Exception e) {
                // ignore non-standard module
            }
            finalModuleList.append(", \n");
        }
        Log.i(LOGTAG, finalModuleList.append("}").toString());
        return true;
    }

    /**
     * Called once by initializeFramework to start the chain and then once after each successful
     * module launch.
     */
    private void launchModules() {
        if (launchQueue == null) {
            // Init queue and set current launch to the module is being launch or launched
            launchQueue = new Executor() {
                @Override
                public void execute(@NonNull Runnable r) {
                    // Each module launch gets a new thread named after the runnable.
                    Thread t = new Thread(r, r.toString());
                    t.start();
                }
            };

            // Ensure queue gets initialized properly as initialize to -1 but always increment first element
            currentLaunchIndex = -1;

        }

        currentLaunchIndex++;

        // With three modules, indices 0, 1 and 2 are launched, and the fourth call reaches 3 and
        // ends the chain.
        if (currentLaunchIndex >= modules.size()) {
            // The launch queue has come to an end.  Set current launch out of range to the modules indicate the launched is completed.
            launchQueue = null;
            currentLaunchIndex = -1;
            initializing = false;
            Log.i(LOGTAG, "All modules launched");

            // If all the launch tasks successfully completed, report back on the main thread
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    launchCallback.operationComplete(0);
                    launchCallback = null;
                }
            });
        } else {
            // Launch the next module in the queue
            launchQueue.execute(launchModuleRunnable);
        }
    }

    @Nullable public String getAppId() {
        return this.appId;
    }

    @NonNull public BuildType getBuildType() {
        return this.buildType;
    }

    @Nullable public Context getBaseContext() {
        return this.baseContext;
    }

    public static boolean isProductionBuild() {
        // Goes through getSharedInstance, so it creates the instance if none exists and then
        // reports the default Production.
        return getSharedInstance().getBuildType() == BuildType.Production;
    }

    public boolean isOfflineMode() {
        return offlineMode;
    }

    public void saveSnapshots() {
        // Requires initialize or a snapshot restore to have set initialized.
        if (!initialized) {
            throw new RuntimeException(new IllegalStateException("saveSnapshots() must be called after initialization completed"));
        }
        JSONObject container = new JSONObject();
        try {
            Gson gson = new Gson();
            for (NMAFBaseModule module: modules) {
                JSONObject moduleData = new JSONObject();
                module._saveSnapshot(gson, moduleData);
                // Each module's state is stored under its fully qualified class name;
                // loadSnapshots uses these keys to create the modules again.
                container.put(module.getClass().getName(), moduleData);
            }
            JSONObject frameworkData = new JSONObject();
            frameworkData.put("initialized", initialized);
            frameworkData.put("offlineMode", offlineMode);
            frameworkData.put("currentLaunchIndex", currentLaunchIndex);
            frameworkData.put("appId", appId);
            frameworkData.put("buildType", buildType.toString());
            container.put(getClass().getName(), frameworkData);
            // MODE_PRIVATE replaces any earlier snapshot file, which is named after the framework
            // class.
            FileOutputStream fos = baseContext.openFileOutput(getClass().getName(), Context.MODE_PRIVATE);
            fos.write(container.toString().getBytes("UTF-8"));
            fos.close();
        } catch (JSONException | IOException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean loadSnapshots(@NonNull Context context) {
        // Refuses to restore over a framework that is already initialized.
        if (initialized) {
            throw new RuntimeException(new IllegalStateException("saveSnapshots() must be called before initialization"));
        }
        try {
            FileInputStream fis = context.openFileInput(getClass().getName());
            // The whole file is read in one call, using available() as its size.
            byte[] buf = new byte[fis.available()];
            fis.read(buf);
            fis.close();
            JSONObject container = new JSONObject(new String(buf, "UTF-8"));
            Iterator<String> modulesData = container.keys();
            Gson gson = new Gson();
            List<NMAFBaseModule> modules = new ArrayList<>();

            this.modules = modules;
            this.baseContext = context;
            String frameworkClassName = getClass().getName();
            while (modulesData.hasNext()) {
                String className = modulesData.next();
                if (className.equals(frameworkClassName)) {
                    continue;
                }
                // Each module key is turned back into an instance through its no-argument
                // constructor; the framework's own key is skipped above.
                NMAFBaseModule module = (NMAFBaseModule)Class.forName(className).newInstance();
                if (!module._loadSnapshot(gson, container.getJSONObject(className))) {
                    return false;
                }
                modules.add(module);
            }
            // Framework fields are applied only after every module has loaded its snapshot.
            JSONObject frameworkData = container.getJSONObject(frameworkClassName);
            this.initialized = frameworkData.getBoolean("initialized");
            this.offlineMode = frameworkData.getBoolean("offlineMode");
            this.currentLaunchIndex = frameworkData.getInt("currentLaunchIndex");
            this.appId = frameworkData.getString("appId");
            this.buildType = BuildType.valueOf(frameworkData.getString("buildType"));

            // The file is deleted only after a full restore, so a snapshot is restored once; every
            // failure path returns false and keeps the file.
            context.getFileStreamPath(frameworkClassName).delete();
        } catch (IllegalAccessException | InstantiationException | ClassNotFoundException | JSONException | IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public void replaceLaunchCallback(NMAFBaseModule.ResultCallback newCallback) {
        // A callback passed while the chain runs gets the final result through the normal
        // main-thread post.
        this.launchCallback = newCallback;

        // If the launch queue has already ended, report back to the callback immediately as the launch tasks are all completed.
        if (currentLaunchIndex == -1) {
            newCallback.operationComplete(0);
        }
    }

    public String getParameter(@NonNull String key, @Nullable String defaultValue) {
        // A key stored with a null value returns null, not defaultValue, because containsKey is
        // what is checked.
        if (parameters != null && parameters.containsKey(key)) {
            return parameters.get(key);
        } else {
            return defaultValue;
        }
    }

    public void publishEvent(@NonNull String eventType, @Nullable HashMap<String, Object> eventData) {
        // Events are delivered synchronously on the caller's thread, in load order.
        for (NMAFBaseModule module: modules) {
            module.handleEvent(eventType, eventData);
        }
    }

}
