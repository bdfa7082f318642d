import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.rms.RecordStore;

import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/** Sets MicroEmulator up once, headless, as org.microemu.app.Headless does, with record stores in memory. */
public final class MicroEmu {
    private static Common emulator;

    public static synchronized Common start() throws Exception {
        if (emulator == null) {
            System.setProperty("java.awt.headless", "true");
            Headless headless = new Headless();
            Field field = Headless.class.getDeclaredField("emulator");
            field.setAccessible(true);
            emulator = (Common) field.get(headless);
            List args = new ArrayList();
            args.add("--rms");
            args.add("memory");
            emulator.initParams(args, new DeviceEntry("Default device", null,
                    "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        }
        return emulator;
    }

    /** Starts the emulator and empties the game's record store. */
    public static void freshStore() throws Exception {
        start();
        try {
            RecordStore.deleteRecordStore(RecordStoreManager.getInstance().storeName);
        } catch (Exception none) {
        }
    }
}
