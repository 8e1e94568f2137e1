// Stand-in for Forge's mod loader (the loader cannot be had here): reads @Mod and @SidedProxy,
// builds the client proxy, makes the mod and fires preInit, init and postInit through its
// @Mod.EventHandler methods.
package standin;

import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.SidedProxy;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPostInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public final class ModLoader {

    private ModLoader() {}

    public static Object load(Class<?> modClass) throws ReflectiveOperationException {
        if (!modClass.isAnnotationPresent(Mod.class)) {
            throw new IllegalArgumentException(modClass + " is not a @Mod class");
        }
        for (Field field : modClass.getDeclaredFields()) {
            SidedProxy proxy = field.getAnnotation(SidedProxy.class);
            if (proxy != null) {
                field.set(null, Class.forName(proxy.clientSide()).getDeclaredConstructor().newInstance());
            }
        }
        Object mod = modClass.getDeclaredConstructor().newInstance();
        // Each event is built with no arguments, unlike in Forge, which gives each one the mod's
        // metadata and file locations.
        for (Object event : List.of(new FMLPreInitializationEvent(), new FMLInitializationEvent(),
                new FMLPostInitializationEvent())) {
            for (Method method : modClass.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Mod.EventHandler.class)
                        && method.getParameterTypes()[0].isInstance(event)) {
                    method.invoke(mod, event);
                }
            }
        }
        return mod;
    }
}
