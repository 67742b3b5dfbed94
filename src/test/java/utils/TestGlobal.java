package utils;

/**
 * The application under Robolectric (Robolectric uses a class named Test + the manifest's application
 * class when one is on the test class path). On a device the virtual machine is Dalvik/ART, and Retrofit
 * then hands its callbacks to the main thread; under Robolectric's JVM it would call them on OkHttp's
 * threads. Naming the VM as Android does keeps the app's callbacks on the main thread, as on a device.
 */
public class TestGlobal extends Global {
    static {
        System.setProperty("java.vm.name", "Dalvik");
    }
}
