package com.inet.fieldsettings.api;

import com.inet.annotations.InternalApi;
import com.inet.classloader.I18nMessages;
import com.inet.classloader.translations.ResourceManager;
import com.inet.classloader.translations.TranslationKey;
import com.inet.config.structure.model.ConfigValidationMsg;
import com.inet.config.structure.model.I18NChooserProperty;
import com.inet.config.structure.model.LocalizedKey;
import com.inet.config.structure.model.LocalizedKeyWithIcon;
import com.inet.field.ConfigurableDefaultValue;
import com.inet.field.ConfigurableField;
import com.inet.field.Field;
import com.inet.field.FieldManager;
import com.inet.fieldsettings.api.model.FieldSettingsType;
import com.inet.fieldsettings.api.model.GenericFieldSetting;
import com.inet.fieldsettings.api.model.GenericFieldSettingAccessor;
import com.inet.fieldsettings.api.model.nature.CustomNature;
import com.inet.fieldsettings.api.model.nature.RegisteredNature;
import com.inet.fieldsettings.internal.FieldSettingsEvent;
import com.inet.fieldsettings.internal.FieldSettingsStorage;
import com.inet.fieldsettings.internal.IndexInfoList;
import com.inet.lib.json.Json;
import com.inet.lib.util.StringFunctions;
import com.inet.logging.LogManager;
import com.inet.logging.Logger;
import com.inet.persistence.spi.PersistenceHelper;
import com.inet.plugin.DynamicExtensionListener;
import com.inet.plugin.DynamicExtensionManager;
import com.inet.thread.BaseRunnableSession;
import com.inet.thread.EventDispatcher;
import com.inet.thread.ThreadPool;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Abstract class for managers for {@link GenericFieldSetting}
 *
 * @param <DEFTYPE> the type of {@link ConfigurableField}s for which this manager handles the settings
 * @param <INDEXINFO> the type of {@link com.inet.field.Field}s, which are created by the {@link ConfigurableField}s
 */
@InternalApi
public abstract class AbstractFieldSettingsManager<DEFTYPE extends ConfigurableField, INDEXINFO extends Field>
{

    /**
     * Stores the {@link GenericFieldSetting}s
     */
    private Map<String, GenericFieldSetting> fieldSettings = new HashMap<>();

    /**
     * Stores the {@link ConfigurableField}s of the custom fields
     */
    private Map<String, DEFTYPE> definitions = new HashMap<>();

    /**
     * Remembered sort priorities of originally registered {@link ConfigurableField}s.
     */
    private Map<String, Integer> priorities = new HashMap<>();

    /**
     * Storage for the {@link #fieldSettings}
     */
    private FieldSettingsStorage settingsStore;

    /**
     * Stores all changes ({@link Field}s, which need to be deleted/reindexed) which are done during a session of {@link AbstractFieldSettingsManager#doBatchModification}
     * The key {@code List<INDEXINFO>} in the Entry is a list of fields, which need to be deleted or reindexed.
     * The value is a list of new {@link Field}s, which replace the old fields and need to receive new data.
     */
    private ThreadLocal<Map.Entry<List<INDEXINFO>, List<INDEXINFO>>> batchChanges = new ThreadLocal<>();

    /**
     * A {@link Logger}
     */
    private Logger logger;

    /**
     * This list contains the keys of all fields, which are currently being deleted.
     * It is checked by {@link AbstractFieldSettingsManager#checkKeysToDelete(Collection)}
     */
    private List<String> keysBeingDeleted = new CopyOnWriteArrayList<>();

    public final static I18nMessages BASE_TRANSLATIONS = new I18nMessages("com.inet.fieldsettings.api.i18n.BaseTranslations",
                                                                          AbstractFieldSettingsManager.class);

    private String fieldKindKey;

    private EventDispatcher<FieldSettingsChangeListener> changeListeners = new EventDispatcher<>();

    /**
     * Nesting depth of own registration changes; dynamic extension events are ignored while it is greater than zero
     */
    private ThreadLocal<Integer> dynamicUpdateDepth = ThreadLocal.withInitial(() -> 0);

    /**
     * Whether the listener for registered definitions has been registered
     */
    private boolean listenerRegistered;

    /**
     * The event payload is ignored; each change re-reads all registered definitions and compares
     * keys.
     */
    private DynamicExtensionListener<Object> definitionListener = list -> onRegisteredDefinitionsChanged();

    public AbstractFieldSettingsManager(String fieldKindKey, Logger logger)
    {
        this.fieldKindKey = fieldKindKey;
        this.logger = logger;
        this.settingsStore = new FieldSettingsStorage(fieldKindKey, logger);
    }

    /**
     * Initialize this fieldSettings
     */
    public void init()
    {
        // An existing setting marks the manager as initialized, so a second init call fails.
        if (!fieldSettings.isEmpty())
        {
            throw new IllegalStateException("is already initialized!");
        }

        List<GenericFieldSetting> settingsToCreateCompletely = settingsStore.loadSettings();
        List<String> customSettingsKeys = new ArrayList<>();

        // Initialize all custom fields and removes all of them from the settingsToCreateCompletely-List
        for (GenericFieldSetting genericFieldSetting : settingsToCreateCompletely)
        {
            // Custom settings are handled first so their keys can be removed from the registered
            // definitions below. A registered definition with a custom key then gets no second,
            // non-custom setting.
            if (genericFieldSetting.isCustom())
            {
                customSettingsKeys.add(genericFieldSetting.getKey());
                CustomNature customNature = settingsStore.loadNature(genericFieldSetting.getKey());
                // A custom setting without a stored nature is skipped. The removeIf below also
                // drops it from the remaining list, so it never reaches
                // handleUnknownRegisteredField.
                if (customNature == null)
                {
                    logger.warn("Cannot load setting for " + genericFieldSetting.getKey());
                    continue;
                }
                GenericFieldSettingAccessor.setNature(genericFieldSetting, customNature);
                Map.Entry<DEFTYPE, INDEXINFO> entry = createAndRegisterForCustom(genericFieldSetting);
                registerTranslationKeys(entry.getKey());
                updateConfigurableValuesOfField(entry.getKey(), genericFieldSetting);
                fieldSettings.put(genericFieldSetting.getKey(), genericFieldSetting);
                definitions.put(genericFieldSetting.getKey(), entry.getKey());
            }
        }
        // Removes all custom entries, including those skipped above for lacking a nature.
        settingsToCreateCompletely.removeIf(GenericFieldSetting::isCustom);

        List<DEFTYPE> registeredDefinitions = getAllRegisteredDefinitions();

        registeredDefinitions.removeIf(definition -> customSettingsKeys.contains(definition.getFieldKey()));
        // Priorities are captured before updateConfigurableValuesOfField writes stored sort
        // priorities into the definitions. putIfAbsent keeps the first value seen per key, so
        // later ordering uses the priority reported at first registration.
        rememberPriorities(registeredDefinitions);

        // non-custom fields
        List<DEFTYPE> fieldsWithCompletelyNewSettings = new ArrayList<>();
        for (DEFTYPE definition : registeredDefinitions)
        {
            Optional<GenericFieldSetting> settingsOptional = settingsToCreateCompletely.stream()
                                                                                       .filter(
                                                                                               setting -> setting.getKey().equals(
                                                                                                       definition.getFieldKey()))
                                                                                       .findFirst();
            if (settingsOptional.isPresent())
            {
                RegisteredNature nature = getRegisteredNatureFor(definition);
                GenericFieldSettingAccessor.setNature(settingsOptional.get(), nature);
                updateConfigurableValuesOfField(definition, settingsOptional.get());
                // Matched entries are removed, so that what remains after the loop has no
                // registered definition.
                settingsToCreateCompletely.remove(settingsOptional.get());
                fieldSettings.put(settingsOptional.get().getKey(), settingsOptional.get());
            }
            else
            {
                fieldsWithCompletelyNewSettings.add(definition);
            }
            // Only definitions with a label key get translation keys. Custom definitions above are
            // registered without this check.
            if (definition.getLabelTranslationKey() != null)
            {
                registerTranslationKeys(definition);
            }
        }

        // New settings are created in priority order and put into fieldSettings at once. Each
        // later field can then use the settings created earlier in this loop as neighbours in
        // findSortPriority.
        List<DEFTYPE> sortedDefinitions = sortByPriority(registeredDefinitions);
        // create setting for all remaining ConfigurableFields
        for (DEFTYPE field : sortedDefinitions)
        {
            if (!fieldsWithCompletelyNewSettings.contains(field))
            {
                continue;
            }
            // The new setting gets a priority between its already configured neighbours, e.g. 150
            // between settings at 100 and 200.
            GenericFieldSetting setting = createRuntimeSetting(field, findSortPriority(field, sortedDefinitions));
            settingsStore.saveSetting(setting);
            fieldSettings.put(setting.getKey(), setting);
        }

        // all fields in settingsToCreateCompletely are now remaining fieldSettings for not supported elements
        for (GenericFieldSetting unknownRegisteredElement : settingsToCreateCompletely)
        {
            handleUnknownRegisteredField(unknownRegisteredElement);
        }
        // Registered only after all settings exist. The listenerRegistered check in
        // onRegisteredDefinitionsChanged keeps earlier events from being processed.
        registerDynamicListener();
    }

    private void registerDynamicListener()
    {
        // Makes repeated registration harmless, so the listener is added only once.
        if (listenerRegistered)
        {
            return;
        }
        DynamicExtensionManager.getInstance().registerListener(getObservedRegisteredDefinitionClass(),
                                                               definitionListener);
        listenerRegistered = true;
    }

    private void onRegisteredDefinitionsChanged()
    {
        // Events caused by this manager's own registrations are skipped while runCounted is active
        // on this thread. The depth is per thread, so a registration change made on another thread
        // is still processed here.
        if (!listenerRegistered || isInDynamicUpdate())
        {
            return;
        }
        List<DEFTYPE> registeredDefinitions = getAllRegisteredDefinitions();
        rememberPriorities(registeredDefinitions);

        Map<String, DEFTYPE> registeredDefinitionsByKey = new HashMap<>();
        for (DEFTYPE field : registeredDefinitions)
        {
            // Definitions without a key are ignored. For duplicate keys the first definition in
            // the list wins.
            if (field == null || field.getFieldKey() == null)
            {
                continue;
            }
            registeredDefinitionsByKey.putIfAbsent(field.getFieldKey(), field);
        }

        Set<String> registeredKeys = new HashSet<>(registeredDefinitionsByKey.keySet());
        // configuredKeys also contains custom keys, which are usually not among the registered
        // keys. They land in removedKeys, but removeRuntimeSetting refuses custom settings, so
        // they survive.
        Set<String> configuredKeys = fieldSettings.values()
                                                  .stream()
                                                  .map(GenericFieldSetting::getKey)
                                                  .collect(Collectors.toSet());

        // Example: registered {A, B} and configured {B, C (custom), D} give added {A} and removed
        // {C, D}. Only D is actually dropped.
        Set<String> addedKeys = new HashSet<>(registeredKeys);
        addedKeys.removeAll(configuredKeys);
        Set<String> removedKeys = new HashSet<>(configuredKeys);
        removedKeys.removeAll(registeredKeys);

        for (String addedKey : addedKeys)
        {
            DEFTYPE field = registeredDefinitionsByKey.get(addedKey);
            if (field == null)
            {
                continue;
            }
            if (addRuntimeSetting(field))
            {
                // The flag false tells listeners that more than the priority changed.
                changeListeners.dispatchEvent(listener -> listener.fieldSettingChanged(addedKey, false));
            }
        }
        for (String removedKey : removedKeys)
        {
            if (removeRuntimeSetting(removedKey))
            {
                changeListeners.dispatchEvent(listener -> listener.fieldSettingChanged(removedKey, false));
            }
        }
    }

    private boolean addRuntimeSetting(DEFTYPE field)
    {
        String key = field.getFieldKey();
        // The key already has a setting, so the call has no effect and reports no change.
        if (fieldSettings.containsKey(key))
        {
            return false;
        }
        rememberPriority(field);

        // Reuses a stored non-custom entry for a key that is registered again. The stored entry
        // keeps its own sort priority instead of getting a newly computed one.
        GenericFieldSetting setting = settingsStore.loadSettings().stream()
                                                   .filter(item -> !item.isCustom()
                                                           && Objects.equals(item.getKey(), key))
                                                   .findFirst()
                                                   .orElse(null);
        if (setting != null)
        {
            GenericFieldSettingAccessor.setNature(setting, getRegisteredNatureFor(field));
            updateConfigurableValuesOfField(field, setting);
            fieldSettings.put(key, setting);
        }
        else
        {
            // The priority is computed against all definitions registered now, not only those
            // known at init.
            List<DEFTYPE> sortedDefinitions = sortByPriority(getAllRegisteredDefinitions());
            GenericFieldSetting newSetting = createRuntimeSetting(field, findSortPriority(field, sortedDefinitions));
            settingsStore.saveSetting(newSetting);
            fieldSettings.put(key, newSetting);
        }
        if (field.getLabelTranslationKey() != null)
        {
            registerTranslationKeys(field);
        }
        logger.debug("Added runtime setting for dynamically registered field " + key);
        return true;
    }

    private GenericFieldSetting createRuntimeSetting(DEFTYPE field, int sortPriority)
    {
        Map<String, String> properties = new HashMap<>();
        // "sortPrio" carries the computed priority. The returned default value is passed
        // separately and not stored in the properties.
        properties.put("sortPrio", String.valueOf(sortPriority));
        String defaultValue = setSpecificDefaultValues(field, properties);
        return new GenericFieldSetting(field.getFieldKey(), false, defaultValue, getRegisteredNatureFor(field), properties);
    }

    private List<DEFTYPE> sortByPriority(List<DEFTYPE> fields)
    {
        List<DEFTYPE> sortedFields = new ArrayList<>(fields);
        // Ties are broken by key with null keys last. A definition without a key gets
        // Integer.MAX_VALUE and sorts at the end.
        sortedFields.sort(Comparator.<DEFTYPE>comparingInt(this::getRememberedPriority)
                                    .thenComparing(DEFTYPE::getFieldKey, Comparator.nullsLast(String::compareTo)));
        return sortedFields;
    }

    /**
     * Places a field between its nearest non-custom neighbours in sortedDefinitions that already
     * have a setting. If the field is not in the list, or has no such neighbour, its remembered
     * priority is used.
     */
    private int findSortPriority(DEFTYPE field, List<DEFTYPE> sortedDefinitions)
    {
        int index = -1;
        for (int i = 0; i < sortedDefinitions.size(); i++)
        {
            if (Objects.equals(field.getFieldKey(), sortedDefinitions.get(i).getFieldKey()))
            {
                index = i;
                break;
            }
        }
        if (index < 0)
        {
            return getRememberedPriority(field);
        }

        Integer previous = null;
        for (int i = index - 1; i >= 0; i--)
        {
            GenericFieldSetting setting = fieldSettings.get(sortedDefinitions.get(i).getFieldKey());
            if (setting != null && !setting.isCustom())
            {
                previous = setting.getSortPriority();
                break;
            }
        }

        Integer next = null;
        for (int i = index + 1; i < sortedDefinitions.size(); i++)
        {
            GenericFieldSetting setting = fieldSettings.get(sortedDefinitions.get(i).getFieldKey());
            if (setting != null && !setting.isCustom())
            {
                next = setting.getSortPriority();
                break;
            }
        }
        if (previous != null && next != null)
        {
            int distance = next - previous;
            if (distance > 1)
            {
                // Example: previous 100 and next 200 give 150; previous 100 and next 103 give 101.
                // A distance of 1, 0 or less gives previous + 1.
                return previous + (distance / 2);
            }
            return previous + 1;
        }
        if (previous != null)
        {
            // With only a lower neighbour the field goes 50 after it. With only a higher neighbour
            // it goes 50 before it, which can be negative, e.g. next 20 gives -30.
            return previous + 50;
        }
        if (next != null)
        {
            return next - 50;
        }
        return getRememberedPriority(field);
    }

    private void rememberPriorities(List<DEFTYPE> definitions)
    {
        for (DEFTYPE definition : definitions)
        {
            rememberPriority(definition);
        }
    }

    private void rememberPriority(DEFTYPE definition)
    {
        if (definition == null || definition.getFieldKey() == null)
        {
            return;
        }
        priorities.putIfAbsent(definition.getFieldKey(), definition.getPriority());
    }

    private int getRememberedPriority(DEFTYPE definition)
    {
        if (definition == null || definition.getFieldKey() == null)
        {
            return Integer.MAX_VALUE;
        }
        Integer priority = priorities.get(definition.getFieldKey());
        // A key not yet remembered falls back to the priority the definition reports now.
        return priority == null ? definition.getPriority() : priority;
    }

    private boolean removeRuntimeSetting(String key)
    {
        GenericFieldSetting setting = fieldSettings.get(key);
        // Custom settings are never removed here; only deleteCustomSetting removes them.
        if (setting == null || setting.isCustom())
        {
            return false;
        }
        // Only the in-memory map changes and settingsStore is not touched. addRuntimeSetting can
        // therefore find the stored entry again if the definition is registered later.
        fieldSettings.remove(key);
        logger.debug("Removed runtime setting for dynamically deregistered field " + key);
        return true;
    }

    private boolean isInDynamicUpdate()
    {
        return dynamicUpdateDepth.get() > 0;
    }

    /**
     * Runs the action while dynamic extension events are ignored
     *
     * @param action the action to run
     * @return the result of the action
     */
    private <T> T runCounted(Supplier<T> action)
    {
        // The depth is counted so that nested calls work. The finally block restores it even if
        // the action throws.
        dynamicUpdateDepth.set(dynamicUpdateDepth.get() + 1);
        try
        {
            return action.get();
        }
        finally
        {
            dynamicUpdateDepth.set(dynamicUpdateDepth.get() - 1);
        }
    }

    /**
     * This method gets called, if there is a entry in serialized storage of settings, which cannot be assigned to any field.
     *
     * @param setting the entry, which is missing
     */
    protected void handleUnknownRegisteredField(GenericFieldSetting setting)
    {
        logger.debug(String.format("Found settings for no longer existing field: %s", setting.getKey()));
    }


    /**
     * For given {@link ConfigurableField}, add all {@link TranslationKey}s to the DynamicExtensionManager.
     *
     * @param field for which the labels shall get localized
     */
    protected void registerTranslationKeys(DEFTYPE field)
    {
        // Label and description keys are registered together; unregisterTranslationKeys removes
        // both.
        DynamicExtensionManager.getInstance().register(TranslationKey.class, field.getLabelTranslationKey());
        DynamicExtensionManager.getInstance().register(TranslationKey.class, field.getDescriptionBaseTranslationKey());
    }

    /**
     * For given {@link ConfigurableField}, remove all {@link TranslationKey}s from the DynamicExtensionManager.{@link #registerTranslationKeys(ConfigurableField)}
     *
     * @param field the field whose translation keys shall get removed
     */
    private void unregisterTranslationKeys(DEFTYPE field)
    {
        DynamicExtensionManager.getInstance().unregister(TranslationKey.class, field.getLabelTranslationKey());
        DynamicExtensionManager.getInstance().unregister(TranslationKey.class, field.getDescriptionBaseTranslationKey());
    }

    /**
     * This method gets the properties of a {@link ConfigurableField}, which is set specifically for the type of field and sets the value to the property
     *
     * @param field Field for which the specificProperties shall be set
     * @param properties properties for which the specific values shall get set
     * @return the default value, if set. It is not put into the properties
     */
    protected abstract String setSpecificDefaultValues(@Nullable DEFTYPE field, Map<String, String> properties);

    /**
     * The {@link #fieldSettings} can store settings for two kinds of fields: 1. Real registered code-fields or 2. User-created fields, which do not have a representation in code.
     * The nature return by this method represents 1. fields
     *
     * @param field the field for which the {@link RegisteredNature} shall get created. Assumed to be not null
     * @return a new Nature which fits to the given field.
     */
    protected abstract RegisteredNature getRegisteredNatureFor(DEFTYPE field);

    /**
     * @return all {@link ConfigurableField}s, which are registered and can get changed by this manager
     */
    protected abstract List<DEFTYPE> getAllRegisteredDefinitions();

    /**
     * @return the superclass of objects emitted by {@link #getAllRegisteredDefinitions()}.
     */
    protected abstract Class<?> getObservedRegisteredDefinitionClass();

    /**
     * This method creates and registers a {@link ConfigurableField} and its {@link Field} for the given custom setting.
     * This method does not store the settings.
     *
     * @param genericFieldSetting the setting of a field, which will get created now
     * @return an entry of the created fields: The first is the {@link ConfigurableField}, the second the {@link Field}
     */
    protected abstract <T> Map.Entry<DEFTYPE, INDEXINFO> createAndRegisterForCustom(GenericFieldSetting genericFieldSetting);

    /**
     * This method removes the field for a {@link GenericFieldSetting}, which has a {@link CustomNature}.
     * This method does not delete the setting, but all related definitions (ConfigurableField and Field)
     * This method gets called from {@link #updateSetting(String, Map)} and {@link #deleteCustomSetting(String)}
     *
     * @param setting the settings for which custom the {@link ConfigurableField} and {@link Field} fields shall get removed
     * @return the indexInfos ({@link Field}s), which have been removed. Only fields, which have persisted data have to be included here
     */
    protected abstract INDEXINFO unregisterForCustom(GenericFieldSetting setting);

    /**
     * Add a new user-field with given parameters
     *
     * @param key the key of the new field
     * @param properties properties of the new entry
     */
    public void addNewCustomField(String key, Map<String, String> properties)
    {
        // A key whose old data is still being deleted in the background cannot be reused yet.
        checkKeysToDelete(Set.of(key));

        // Only the first validation message is reported in the exception.
        List<ConfigValidationMsg> errors = validate(key, properties, true);
        if (!errors.isEmpty())
        {
            throw new IllegalArgumentException(errors.get(0).getMsg());
        }
        // Works on a copy, so the caller's map is not modified. Label and description JSON are
        // taken out so they do not end up in the setting's properties.
        properties = copyPropertiesAndRemoveGUIKeys(properties);
        String fieldsettingsLabel = properties.remove("fieldsettingsLabel");
        String mouseOverLabel = properties.remove("description");

        // Called with null, so only type-independent defaults are put into the properties. The
        // returned default value is not used.
        setSpecificDefaultValues(null, properties);

        GenericFieldSetting genericFieldSetting = createCustomSetting(key, properties);

        Map.Entry<DEFTYPE, INDEXINFO> entry = saveNewCustomSetting(key, genericFieldSetting);
        // Must follow saveNewCustomSetting. updateLabelsOfField looks the definition up through
        // fieldSettings and definitions, which are filled there.
        registerTranslationKeys(entry.getKey());
        updateLabelsOfField(fieldsettingsLabel, mouseOverLabel, genericFieldSetting);
        updateConfigurableValuesOfField(entry.getKey(), genericFieldSetting);

        // Inside a batch the new Field is queued even if null. Outside a batch a null Field sends
        // no signal.
        if (batchChanges.get() != null)
        {
            batchChanges.get().getValue().add(entry.getValue());
        }
        else if (entry.getValue() != null)
        {
            sendExternalSignal(Collections.emptyList(), Collections.singletonList(entry.getValue()));
        }
        logger.debug("Added field " + key);
        FieldSettingsEvent.FieldAdded.log(key, fieldKindKey);
        changeListeners.dispatchEvent(listener -> listener.fieldSettingChanged(key, false));
    }

    /**
     * Saves a custom field. Stores the entry and creates the field-definitions by calling {@link #createAndRegisterForCustom(GenericFieldSetting)}
     *
     * @param key the Key of the new Setting
     * @param genericFieldSetting The new setting, which will get saved
     * @return entry of {@link ConfigurableField} and {@link Field}; the {@link ConfigurableField} is added to {@link #definitions}
     */
    protected Map.Entry<DEFTYPE, INDEXINFO> saveNewCustomSetting(String key, GenericFieldSetting genericFieldSetting)
    {
        // Registration runs inside runCounted, so the definition registered for the custom field
        // does not come back through onRegisteredDefinitionsChanged on this thread and get a
        // second, non-custom runtime setting. The definition is registered before fieldSettings
        // and definitions are updated.
        Map.Entry<DEFTYPE, INDEXINFO> entry = runCounted(() -> createAndRegisterForCustom(genericFieldSetting));
        settingsStore.saveSetting(genericFieldSetting);
        fieldSettings.put(key, genericFieldSetting);
        definitions.put(key, entry.getKey());
        return entry;
    }

    /**
     * Create a new {@link GenericFieldSetting} for a custom field
     *
     * @param key the key of the field
     * @param properties the properties of the field
     * @return the new, unregistered Setting for a field
     */
    private GenericFieldSetting createCustomSetting(String key, Map<String, String> properties)
    {
        CustomNature customNature = new CustomNature(properties);
        // The default is read before every type's default-value key is removed. A select default
        // arrives as JSON and only its key is kept.
        String defaultValue = getDefaultValueString(properties, customNature.getType());
        // Default keys of all types are removed, not just of the chosen type, so stale inputs of
        // other types are not stored as properties.
        FieldSettingsType.all().forEach(type -> properties.remove(type.getDefaultValuePropertyKey()));
        return new GenericFieldSetting(key, true, defaultValue, customNature, properties);
    }

    /**
     * Copies the properties and removes all elements, which where only used as input in the Settings-UI.
     *
     * @param properties properties, which will be copied and from which the properties will be removed
     * @return a copy of the properties
     */
    protected Map<String, String> copyPropertiesAndRemoveGUIKeys(Map<String, String> properties)
    {
        properties = new HashMap<>(properties);
        properties.remove("fieldsettingsKey");
        properties.remove("fieldsettingsIsCustom");
        properties.remove("duplicate");
        properties.remove("fieldsettingsCanSetDefault");
        properties.remove("fieldsettingsCanSetTranslation");
        properties.remove("field.isNew");
        properties.remove("fieldIcon");
        properties.remove("fieldLabel");
        properties.remove("i18nchooser");
        properties.remove("disableDeleteButton");
        properties.remove("previewDescription");

        return properties;
    }

    /**
     * Copies the properties and removes all elements, which are only used for Properties on custom fields
     *
     * @param properties properties, which will be copied and from which the properties will be removed
     * @return a copy of the properties
     */
    protected Map<String, String> copyPropertiesAndRemovePropertiesWhichAreOnlyForCustomFields(Map<String, String> properties)
    {
        properties = new HashMap<>(properties);

        properties.remove("type");
        properties.remove("fieldSettingsSelectMode");
        properties.remove("selectstaticoptions");

        return properties;
    }


    /**
     * @param properties the properties (input of the settings ui, containing annotated labels, checkboxes and so on
     * @param type the settings type of the field
     * @return the default value as string. Can be null
     */
    private String getDefaultValueString(Map<String, String> properties, FieldSettingsType type)
    {
        String defaultValue = properties.get(type.getDefaultValuePropertyKey());
        if (type == FieldSettingsType.TYPE_SELECT && defaultValue != null)
        {
            // The select input sends the default as a LocalizedKeyWithIcon JSON object. Only its
            // key is stored.
            LocalizedKey defaultValueAsLocalizedKey =
                    new Json().fromJson(defaultValue, LocalizedKeyWithIcon.class);
            defaultValue = defaultValueAsLocalizedKey.getKey();
        }
        return defaultValue;
    }

    /**
     * @return list of all {@link GenericFieldSetting}s, which can be changed
     */
    public List<GenericFieldSetting> getSettings()
    {
        ArrayList<GenericFieldSetting> list = new ArrayList<>(fieldSettings.values());
        // Ascending by sort priority.
        list.sort((o1, o2) -> o1.getSortPriority() - o2.getSortPriority());
        return list;
    }

    /**
     * Get the setting for a field
     *
     * @param key the key of the field
     * @return the setting or null, if there is no setting for given key
     */
    public @Nullable GenericFieldSetting getSetting(String key)
    {
        return fieldSettings.get(key);
    }

    /**
     * Updates/Sets the settings for one field
     *
     * @param key key of the field, which changed
     * @param properties new properties of the field
     */
    public void updateSetting(String key, Map<String, String> properties)
    {
        properties = copyPropertiesAndRemoveGUIKeys(properties);

        String fieldsettingsLabel = properties.remove("fieldsettingsLabel");
        String mouseOverLabel = properties.remove("description");
        GenericFieldSetting oldSetting = fieldSettings.get(key);
        if (oldSetting == null)
        {
            throw new IllegalArgumentException("No setting for key " + key);
        }

        GenericFieldSetting newSetting;
        if (oldSetting.isCustom())
        {
            newSetting = createCustomSetting(key, properties);
        }
        else
        {
            // A non-custom field keeps its old nature, so custom-only inputs such as type and
            // select options are discarded.
            properties = copyPropertiesAndRemovePropertiesWhichAreOnlyForCustomFields(properties);
            // The default is taken only if the field allows configuring it; otherwise it is null.
            String defaultValue =
                    oldSetting.canConfigureDefaultValue() ? getDefaultValueString(properties, oldSetting.getType()) : null;

            for (FieldSettingsType type : FieldSettingsType.all())
            {
                properties.remove(type.getDefaultValuePropertyKey());
            }
            newSetting = new GenericFieldSetting(key, false, defaultValue, oldSetting.getNature(), properties);
        }

        // update Texts
        boolean translationChanged = updateLabelsOfField(fieldsettingsLabel, mouseOverLabel, oldSetting);

        if (!translationChanged && oldSetting.equals(newSetting))
        {
            logger.debug("No Changes in field " + key);
            return;
        }
        // Priority-only means the settings differ only in priority and no translation changed.
        // Listeners get this flag, and no FieldChanged event is sent for it.
        boolean onlyPriorityChanged = oldSetting.equalsIgnorePrio(newSetting) && !translationChanged;

        INDEXINFO indexInfoAdded = null;
        INDEXINFO indexInfoForRemoved = null;
        if (oldSetting.isCustom())
        {
            // For simple changes the existing setting object and its registered definition are
            // kept, and no index work is scheduled.
            if (fieldSettingOnlyContainsSimpleChanges(oldSetting, newSetting))
            {
                logger.debug("Only some simple properties were changed in field " + key);
                GenericFieldSettingAccessor.updateSimpleValues(oldSetting, newSetting);
                settingsStore.saveSetting(oldSetting);
                DEFTYPE definition = definitions.get(key);
                updateConfigurableValuesOfField(definition, oldSetting);
            }
            else
            {
                // Unregister old, register new field and update in db
                indexInfoForRemoved = runCounted(() -> unregisterForCustom(oldSetting));

                Map.Entry<DEFTYPE, INDEXINFO> entry = saveNewCustomSetting(key, newSetting);
                updateConfigurableValuesOfField(entry.getKey(), newSetting);
                indexInfoAdded = entry.getValue();
            }
        }
        else
        {
            // Non-custom settings always carry a RegisteredNature, so this cast holds.
            DEFTYPE definition = (DEFTYPE)((RegisteredNature)oldSetting.getNature()).getDefinition();
            updateConfigurableValuesOfField(definition, newSetting);
            settingsStore.saveSetting(newSetting);
            fieldSettings.put(newSetting.getKey(), newSetting);
            // For a non-custom field the same Field is both removed and added. isSameFieldType
            // then sees an equal value type, so its data is only reindexed, never deleted.
            if (!fieldSettingOnlyContainsSimpleChanges(oldSetting, newSetting))
            {
                logger.debug("non-simple changes in field " + key);
                indexInfoForRemoved = getIndexInfoForRegisteredField(definition);
                indexInfoAdded = indexInfoForRemoved;
            }
        }

        if (batchChanges.get() != null)
        {
            // Within a batch, both entries are added even if null. sendExternalSignal ignores null
            // fields.
            batchChanges.get().getKey().add(indexInfoForRemoved);
            batchChanges.get().getValue().add(indexInfoAdded);
        }
        else
        {
            if (indexInfoAdded != null || indexInfoForRemoved != null)
            {
                sendDeleteUserFieldsAndSendExternalSignal(new IndexInfoList<>(indexInfoForRemoved),
                                                                          new IndexInfoList<>(indexInfoAdded));
            }
        }

        logger.debug("Updated field " + key);
        if (!onlyPriorityChanged)
        {
            FieldSettingsEvent.FieldChanged.log(key, fieldKindKey);
        }
        else
        {
            logger.debug("Only prio was changed in field " + key);
        }
        changeListeners.dispatchEvent(listener -> listener.fieldSettingChanged(key, onlyPriorityChanged));
    }

    /**
     * Write the changes, if any, in the language labels of the field
     *
     * @param fieldLabelsJson the labels, which now are wanted for the field, encoded as json for a map
     * @param fieldDescriptionsJson the descriptions, which now are wanted for the field, encoded as json for a map
     * @param fieldSetting the Settings of the field, which shall get saved now
     * @return true, if new label was written
     */
    protected boolean updateLabelsOfField(String fieldLabelsJson, String fieldDescriptionsJson,
                                          GenericFieldSetting fieldSetting)
    {
        // Assumes a definition exists for the key. Both callers pass a setting taken from
        // fieldSettings.
        DEFTYPE field = getDefinitionForSetting(fieldSetting.getKey());
        if (field.getLabelTranslationKey() == null)
        {
            return false;
        }
        Map<String, String> labels = (Map<String, String>)(new Json().fromJson(fieldLabelsJson, Map.class));
        Map<String, String> descriptions =
                fieldDescriptionsJson == null ? Collections.emptyMap()
                        : (Map<String, String>)(new Json().fromJson(fieldDescriptionsJson, Map.class));

        ResourceManager resourceManager = ResourceManager.getInstance();



        Map<String, String> oldLabels = fieldSetting.getLabels(this);
        Map<String, String> oldDescriptions = fieldSetting.getDescriptions(this);
        // Unchanged translations are not written again.
        if (oldLabels.equals(labels) && oldDescriptions.equals(descriptions))
        {
            logger.debug("translations were not changed " + field.getFieldKey());
            return false;
        }

        writeTranslations(field.getLabelTranslationKey(), labels, resourceManager, oldLabels);

        writeTranslations(field.getDescriptionBaseTranslationKey(), descriptions, resourceManager, oldDescriptions);
        return true;
    }

    private void writeTranslations(TranslationKey labelTranslationKey, Map<String, String> labels,
                                   ResourceManager resourceManager, Map<String, String> oldLabels)
    {
        // if a label has been removed, the label line in the properties must also be deleted
        Map<TranslationKey, String> keysToStore = new HashMap<>();
        labels.forEach((key, value) -> {
            // Properties files cannot hold a "default" language, so it is stored as "en". If both
            // "default" and "en" are given, only one value survives.
            if (key.equalsIgnoreCase("default"))
            {
                key = "en"; // properties cannot have an 'default' key
            }
            keysToStore.put(new TranslationKey(labelTranslationKey.pluginId, labelTranslationKey.bundleName,
                                               key, labelTranslationKey.key),
                            value);
        });
        // Languages present before but missing now are written with a null value, so their lines
        // are removed, unless a new label goes to the same line, as "en" does for "default".
        oldLabels.forEach((key, value) -> {
            if (!labels.containsKey(key))
            {
                if (key.equalsIgnoreCase("default"))
                {
                    key = "en"; // properties cannot have an 'default' key
                }
                keysToStore.putIfAbsent(new TranslationKey(labelTranslationKey.pluginId, labelTranslationKey.bundleName,
                                                   key, labelTranslationKey.key),
                                null);
            }
        });
        resourceManager.writeLabels(keysToStore);
    }

    /**
     * @param field the field for which the {@link Field} shall get returned
     * @return the corresponding {@link Field} for given {@link ConfigurableField}
     */
    protected abstract INDEXINFO getIndexInfoForRegisteredField(DEFTYPE field);

    /**
     * @param oldSetting the field before change
     * @param newSetting the field after settings change
     * @return true, if the only changes in field are simple changes like prio or label.
     */
    protected boolean fieldSettingOnlyContainsSimpleChanges(GenericFieldSetting oldSetting,
                                                            GenericFieldSetting newSetting)
    {
        // For custom fields the nature must differ only in simple values. For all fields, a
        // changed default value always counts as non-simple.
        if (oldSetting.isCustom() && !((CustomNature)oldSetting.getNature()).onlySimpleValueAreDifferent(
                (CustomNature)newSetting.getNature()))
        {
            return false;
        }
        return Objects.equals(oldSetting.getDefaultValue(), newSetting.getDefaultValue());
    }

    /**
     * Sets the configurable properties of a field for which setting have been changed
     *
     * @param field the field for which the configurable values should get changed.
     * @param fieldSetting the settings, which contain the values, which are used
     */
    protected void updateConfigurableValuesOfField(DEFTYPE field, GenericFieldSetting fieldSetting)
    {
        // The sort priority is always applied. The cast assumes that any definition allowing a
        // configurable default implements ConfigurableDefaultValue.
        field.setSortPrio(fieldSetting.getSortPriority());
        if (fieldSetting.canConfigureDefaultValue())
        {
            ((ConfigurableDefaultValue)field).setDefaultValue(fieldSetting.getDefaultValue());
        }
    }

    /**
     * Delete a created field
     *
     * @param key key of the setting, which shall get deleted
     */
    public void deleteCustomSetting(String key)
    {
        GenericFieldSetting settingToDelete = fieldSettings.get(key);
        if (settingToDelete == null)
        {
            throw new IllegalArgumentException("No setting for key " + key);
        }
        if (settingToDelete.isCustom())
        {
            // Empty JSON objects clear all stored labels and descriptions before the translation
            // keys are unregistered. The definition must still be reachable here, so this runs
            // before fieldSettings and definitions drop the key.
            updateLabelsOfField("{}", "{}", settingToDelete);
            unregisterTranslationKeys(getDefinitionForSetting(key));

            // Runs counted so the unregistration does not trigger onRegisteredDefinitionsChanged
            // on this thread.
            INDEXINFO index = runCounted(() -> unregisterForCustom(settingToDelete));
            settingsStore.deleteSetting(settingToDelete);
            fieldSettings.remove(settingToDelete.getKey());
            definitions.remove(key);
            if (batchChanges.get() != null)
            {
                batchChanges.get().getKey().add(index);
            }
            else if (index != null)
            {
                sendDeleteUserFieldsAndSendExternalSignal(Collections.singletonList(index), Collections.emptyList());
            }
            FieldSettingsEvent.FieldDeleted.log(key, fieldKindKey);
            changeListeners.dispatchEvent(listener -> listener.fieldSettingChanged(key, false));
        }
        else
        {
            // Registered fields cannot be deleted here; only dropping their registration removes
            // them.
            throw new IllegalArgumentException(String.format(
                    "Cannot remove the non-custom field %s! You must omit the registration of this field to get rid of it.",
                    settingToDelete.getKey()));
        }
    }

    /**
     * @return a list of {@link FieldSettingsType}s, which are supported for custom fields
     */
    public List<FieldSettingsType> getSupportedTypesForCustomFields()
    {
        // Validation rejects any other type for custom or duplicated fields.
        List<FieldSettingsType> supportedTypes = new ArrayList<>();
        supportedTypes.add(FieldSettingsType.TYPE_BOOLEAN);
        supportedTypes.add(FieldSettingsType.TYPE_DATE);
        supportedTypes.add(FieldSettingsType.TYPE_DATE_TIME);
        supportedTypes.add(FieldSettingsType.TYPE_DOUBLE);
        supportedTypes.add(FieldSettingsType.TYPE_NUMBER);
        supportedTypes.add(FieldSettingsType.TYPE_TIME);
        supportedTypes.add(FieldSettingsType.TYPE_CURRENCY);
        supportedTypes.add(FieldSettingsType.TYPE_TEXT);
        supportedTypes.add(FieldSettingsType.TYPE_MULTILINE_TEXT);
        supportedTypes.add(FieldSettingsType.TYPE_SELECT);
        supportedTypes.add(FieldSettingsType.TYPE_LINK);
        return supportedTypes;
    }

    /**
     * Send a signal to the search engine, that the field structure has changed
     *
     * @param removedFields all fields, whose search tags are removed
     * @param fieldsToReindex all fields, whose search tags are added and reindexed
     */
    protected void sendExternalSignal(List<INDEXINFO> removedFields, List<INDEXINFO> fieldsToReindex)
    {
        // Null fields are skipped, and fields without a search tag add no tag.
        List<String> removeTags = removedFields.stream().map(field -> {
            if (field != null)
            {
                return field.getSearchTag();
            }
            else
            {
                return null;
            }
        }).filter(Objects::nonNull).collect(Collectors.toList());

        List<String> addedTags = fieldsToReindex.stream().map(field -> {
            if (field != null)
            {
                return field.getSearchTag();
            }
            else
            {
                return null;
            }
        }).filter(Objects::nonNull).collect(Collectors.toList());

        try
        {
            // An IOException is logged and not passed on, so callers are not told that the reindex
            // failed.
            getManager().getSearchEngine().changeTagsAndReindex(removeTags, addedTags);
        }
        catch (IOException e)
        {
            logger.error(e);
        }
    }

    /**
     * @return a list of additional properties for the field settings
     */
    public List<? extends FieldSettingsPropertyExtension> getFieldPropertyExtensions()
    {
        return Collections.emptyList();
    }

    /**
     * @return the structure info of the field settings
     */
    public abstract FieldSettingsStructureInfo getFieldSettingsStructureInfo();

    /**
     * Validate settings
     *
     * @param key key of the that gets changed
     * @param properties properties of the setting
     * @param isNewField true, if {@link #addNewCustomField(String, Map)} will be called with such values
     * @return a list of errors, which occurred during validation.
     */
    public List<ConfigValidationMsg> validate(String key, Map<String, String> properties, boolean isNewField)
    {
        List<ConfigValidationMsg> errors = new ArrayList<>();
        if (key == null || key.isEmpty())
        {
            // An empty or null key skips all other checks, including the type and label checks.
            errors.add(new ConfigValidationMsg(ConfigValidationMsg.Type.Invalid, getFieldSettingsStructureInfo().translate(
                    "fields.validation.keynotnull"), "fieldsettingsKey"));
        }
        else
        {
            try
            {
                if (key != null && !key.isEmpty())
                {
                    Field.throwIfInvalidKey(key);
                }
            }
            catch (IllegalArgumentException e)
            {
                errors.add(new ConfigValidationMsg(ConfigValidationMsg.Type.Invalid, e.getMessage(),
                                                   "fieldsettingsKey"));
            }

            if (isNewField)
            {
                // verify key is not already in use
                if (fieldSettings.get(key) != null)
                {
                    errors.add(
                            new ConfigValidationMsg(ConfigValidationMsg.Type.Invalid, BASE_TRANSLATIONS.getMsg(
                                    "fields.validation.duplicatekey", key), "fieldsettingsKey"));
                }

            }

            // Validate key for path and filespec compliance
            try
            {
                PersistenceHelper.checkName(key);
            }
            catch (IllegalArgumentException e)
            {
                errors.add(
                        new ConfigValidationMsg(ConfigValidationMsg.Type.Invalid, BASE_TRANSLATIONS.getMsg(
                                "fields.validation.keyInvalid"), "fieldsettingsKey"));
            }

            // no path separators are allowed in the key
            if (key.contains("/") || key.contains("\\"))
            {
                errors.add(
                        new ConfigValidationMsg(ConfigValidationMsg.Type.Invalid, BASE_TRANSLATIONS.getMsg(
                                "fields.validation.keyInvalid"), "fieldsettingsKey"));
            }

            FieldSettingsType type = FieldSettingsType.valueOf(properties.get("type"));
            if (type == null)
            {
                throw new IllegalArgumentException("Custom field needs a type");
            }
            String defaultValue = getDefaultValueString(properties, type);
            if (defaultValue != null)
            {
                try
                {
                    type.validateStringInput(defaultValue);
                }
                catch (IllegalArgumentException e)
                {
                    errors.add(new ConfigValidationMsg(ConfigValidationMsg.Type.Invalid, e.getMessage(),
                                                       type.getDefaultValuePropertyKey()));
                }
            }

            // Absent flags count as "true", so input without fieldsettingsIsCustom or duplicate is
            // validated like a custom field and needs a label.
            if (properties.getOrDefault("fieldsettingsIsCustom", "true").equalsIgnoreCase("true")
                    || properties.getOrDefault("duplicate", "true").equalsIgnoreCase("true") || ((RegisteredNature)getSetting(
                    key).getNature()).canConfigureTranslation())
            {
                String labelPropertyKey = "fieldsettingsLabel";
                String labelJson = properties.get(labelPropertyKey);
                if (labelJson == null || labelJson.isBlank())
                {
                    errors.add(new ConfigValidationMsg(ConfigValidationMsg.Type.Invalid, BASE_TRANSLATIONS.getMsg(
                            "fields.validation.missingStandardlabel"), labelPropertyKey));
                }
                else
                {
                    Map<String, String> labels = (Map<String, String>)(new Json().fromJson(labelJson, Map.class));
                    if (labels.isEmpty())
                    {
                        errors.add(new ConfigValidationMsg(ConfigValidationMsg.Type.Invalid, BASE_TRANSLATIONS.getMsg(
                                "fields.validation.missingStandardlabel"), labelPropertyKey));
                    }
                    else if (labels.get("default") == null)
                    {
                        errors.add(new ConfigValidationMsg(ConfigValidationMsg.Type.Invalid, BASE_TRANSLATIONS.getMsg(
                                "fields.validation.missingStandardlabel"), labelPropertyKey));
                    }
                    validateLabels(errors, labels, labelPropertyKey);
                }
            }

            String fieldDescriptionJson = properties.get("description");
            if (fieldDescriptionJson != null && !fieldDescriptionJson.isBlank())
            {
                Map<String, String> labels =
                        (Map<String, String>)(new Json().fromJson(fieldDescriptionJson, Map.class));
                validateLabels(errors, labels, "description");
            }

            if (properties.getOrDefault("fieldsettingsIsCustom", "true").equalsIgnoreCase("true")
                    || properties.getOrDefault("duplicate", "true").equalsIgnoreCase("true"))
            {
                // && binds tighter than ||: the check runs when there is no default, or when the
                // default is blank in select mode 1 (the default mode). It then demands an empty
                // option in the first column of the static options.
                if (type == FieldSettingsType.TYPE_SELECT && (defaultValue == null || defaultValue.isBlank()
                        && properties.getOrDefault("fieldSettingsSelectMode",
                                                   String.valueOf(FieldConstants.PROP_SELECT_MODE_NORMAL))
                                     .equalsIgnoreCase(String.valueOf(FieldConstants.PROP_SELECT_MODE_NORMAL))))
                {
                    List<List<Object>> selectOptions = (List<List<Object>>)new Json().fromJson(
                            properties.getOrDefault("selectstaticoptions", "[[]]"),
                            List.class);
                    ArrayList<Object> list = new ArrayList<>(selectOptions.size());
                    selectOptions.forEach(row -> {
                        if (!row.isEmpty())
                        {
                            list.add(row.get(0));
                        }
                    });

                    if (!list.contains(null) && !list.contains(""))
                    {
                        errors.add(new ConfigValidationMsg(ConfigValidationMsg.Type.Invalid, BASE_TRANSLATIONS.getMsg(
                                "fields.validation.defaultCannotBeEmpty"), "fieldsettingsDefaultValueSelect"));
                    }
                }
                // A non-empty default must equal a first-column static option or a value from
                // FieldSettingsSelectValueProvider.
                if (type == FieldSettingsType.TYPE_SELECT && !StringFunctions.isEmpty(defaultValue))
                {
                    List<List<Object>> selectOptions =
                            (List<List<Object>>)new Json().fromJson(properties.getOrDefault(
                                                  "selectstaticoptions",
                                                  "[[]]"),
                                                                          List.class);
                    ArrayList<Object> list = new ArrayList<>(selectOptions.size());
                    selectOptions.forEach(row -> {
                        if (!row.isEmpty())
                        {
                            list.add(row.get(0));
                        }
                    });
                    FieldSettingsSelectValueProvider.getSelectValues(key, properties)
                                                    .forEach(option -> list.add(option.getValue()));
                    if (!list.contains(defaultValue))
                    {
                        errors.add(new ConfigValidationMsg(ConfigValidationMsg.Type.Invalid, BASE_TRANSLATIONS.getMsg(
                                "fields.validation.defaultMustExists"), "fieldsettingsDefaultValueSelect"));
                    }
                }
                // Select mode 3 must not offer an empty option.
                if (type == FieldSettingsType.TYPE_SELECT && properties.getOrDefault("fieldSettingsSelectMode",
                                                                                     String.valueOf(FieldConstants.PROP_SELECT_MODE_NORMAL))
                                                                       .equalsIgnoreCase(String.valueOf(FieldConstants.PROP_SELECT_MODE_ALLOW_MULTI)))
                {
                    List<List<Object>> selectOptions = (List<List<Object>>)new Json().fromJson(
                            properties.getOrDefault("selectstaticoptions", "[[]]"),
                            List.class);
                    ArrayList<Object> list = new ArrayList<>(selectOptions.size());
                    selectOptions.forEach(row -> {
                        if (!row.isEmpty())
                        {
                            list.add(row.get(0));
                        }
                    });

                    if (list.contains(null) || list.contains(""))
                    {
                        errors.add(new ConfigValidationMsg(ConfigValidationMsg.Type.Invalid, BASE_TRANSLATIONS.getMsg(
                                "fields.validation.noEmptySelectValueForMultiSelect"), "selectstaticoptions"));
                    }
                }
                if (!getSupportedTypesForCustomFields().contains(type))
                {
                    errors.add(new ConfigValidationMsg(ConfigValidationMsg.Type.Invalid, BASE_TRANSLATIONS.getMsg(
                            "fields.validation.unsupportedDataType", type.getLabel()), "type"));
                }
            }
        }
        return errors;
    }

    /**
     * Verify, that the labels of a field are valid message patterns without any format elements
     *
     * @param errors list of errors, to which new errors should get added
     * @param labels to validate
     * @param name the name of the json object, which contains the labels
     */
    private void validateLabels(List<ConfigValidationMsg> errors, Map<String, String> labels, String name)
    {
        for (Map.Entry<String, String> entry : labels.entrySet())
        {
            try
            {
                // A malformed pattern makes MessageFormat throw IllegalArgumentException. Any
                // format element is rejected as well, e.g. "Total {0}" fails while "It''s" passes.
                MessageFormat.format(entry.getValue(), (Object[])null);
                if (new MessageFormat(entry.getValue()).getFormats().length > 0)
                {
                    throw new IllegalArgumentException(BASE_TRANSLATIONS.getMsg("fields.validation.noFormatAllowed"));
                }
            }
            catch (IllegalArgumentException e)
            {
                errors.add(new ConfigValidationMsg(ConfigValidationMsg.Type.Invalid, BASE_TRANSLATIONS.getMsg(
                        "fields.validation.invalidTranslationLabel",
                        entry.getValue(),
                        I18NChooserProperty.getDisplayLanguage(entry.getKey()),
                        e.getMessage()), name));
            }
        }
    }

    /**
     * Runs the given changes and collects the resulting index changes, which are processed together at the end
     *
     * @param changes the changes, which should be done as batch
     */
    public void doBatchModification(Runnable changes)
    {
        // Index changes from all calls inside changes are collected per thread and handled in one
        // background job. Whatever was collected is still sent if changes throws.
        batchChanges.set(Map.entry(new IndexInfoList<>(), new IndexInfoList<>()));
        try
        {
            changes.run();
        }
        finally
        {
            if (!batchChanges.get().getKey().isEmpty() || !batchChanges.get().getValue().isEmpty())
            {
                sendDeleteUserFieldsAndSendExternalSignal(batchChanges.get().getKey(),
                                                                          batchChanges.get().getValue());
            }
            // Clears the thread's batch, so later calls on this thread act immediately again.
            batchChanges.remove();
        }
    }

    /**
     * Get the associated {@link ConfigurableField} for given field key
     *
     * @param fieldKey The key of the field
     * @return The associated field. Null, if there is no definition for given field key
     */
    public @Nullable DEFTYPE getDefinitionForSetting(String fieldKey)
    {
        GenericFieldSetting setting = fieldSettings.get(fieldKey);
        if (setting == null)
        {
            return null;
        }
        if (setting.isCustom())
        {
            return definitions.get(fieldKey);
        }
        else
        {
            // Non-custom settings carry a RegisteredNature that holds their definition.
            return (DEFTYPE)((RegisteredNature)setting.getNature()).getDefinition();
        }
    }

    /**
     * @return the unique key of this field kind
     */
    public String getFieldKindKey()
    {
        return fieldKindKey;
    }

    /**
     * Throws an {@link IllegalStateException}, if the data of one of the given fields is currently being deleted
     *
     * @param toDelete all field keys, which might get processed now
     */
    public void checkKeysToDelete(Collection<String> toDelete)
    {
        for (String key : toDelete)
        {
            // Keys are marked in sendDeleteUserFieldsAndSendExternalSignal and unmarked when its
            // background job ends.
            if (keysBeingDeleted.contains(key))
            {
                throw new IllegalStateException(String.format(
                        "Data of field '%s' is being deleted, please wait until it finishs and try again later.", key));
            }
        }
    }

    /**
     * Deletes data, which are related to field which have been deleted completely or changed in their type beyond conversation of value in index.
     * The deletion and the signal to the search engine run in a background thread.
     *
     * @param fieldsToDelete all fields, which have been changed in their type beyond conversation of value in index
     * @param fieldsToReindex all fields, which should be reindexed.
     */
    protected void sendDeleteUserFieldsAndSendExternalSignal(List<INDEXINFO> fieldsToDelete,
                                                                         List<INDEXINFO> fieldsToReindex)
    {
        // A field is not deleted if the reindex list contains the same key with an equal value
        // type, because its stored values can be kept. Example: deleting X(text) and reindexing
        // X(text) deletes nothing; reindexing X(number) deletes X.
        List<INDEXINFO> copyOfFieldsToDelete = new ArrayList<>(fieldsToDelete);
        copyOfFieldsToDelete.removeIf(field -> isSameFieldType(field, fieldsToReindex));
        List<String> keysToDelete = copyOfFieldsToDelete.stream().map(Field::getKey).collect(Collectors.toList());
        // Keys are marked before the background job starts. Until it finishes, addNewCustomField
        // and further deletions with these keys fail with IllegalStateException.
        checkKeysToDelete(keysToDelete);
        keysBeingDeleted.addAll(keysToDelete);

        ThreadPool.DEFAULT.startMainThread(() -> {
            try
            {
                if (!copyOfFieldsToDelete.isEmpty())
                {
                    deleteFields(copyOfFieldsToDelete);
                }
                // The signal receives the full delete list, not the reduced copy, so search tags
                // of kept fields are still removed and added again.
                sendExternalSignal(fieldsToDelete, fieldsToReindex);
            }
            catch (Throwable t)
            {
                LogManager.getApplicationLogger().error(t);
            }
            finally
            {
                // Keys are unmarked even if deleting or signalling failed. The failure is only
                // logged.
                keysBeingDeleted.removeAll(keysToDelete);
            }
        }, new BaseRunnableSession());
    }

    /**
     * Checks if a field of a new set between old and new field is same type
     *
     * @param deleteField field
     * @param updateFields all fields which are updated
     * @return true, if one of the updateFields has same key and same type. If type is the same, the values of the field can be converted without loss and don't need to be removed
     */
    private boolean isSameFieldType(INDEXINFO deleteField, List<INDEXINFO> updateFields)
    {
        // The first update field with the same key decides. A key missing from updateFields counts
        // as a different type, so its data is deleted.
        for (Field updateField : updateFields)
        {
            if (Objects.equals(updateField.getKey(), deleteField.getKey()))
            {
                return updateField.getValueType().equals(deleteField.getValueType());
            }
        }
        return false;
    }

    /**
     * Delete all persisted data of these fields.
     *
     * @param indexInfos to delete
     */
    protected abstract void deleteFields(List<INDEXINFO> indexInfos);

    /**
     * @return the Field manager, which works together with this {@link AbstractFieldSettingsManager} and its fields
     */
    public abstract <T> FieldManager<T> getManager();

    /**
     * Adds a listener, which is called if a field settings change.
     *
     * @param listener the listener to add. Must not be null
     */
    public void addChangeListener(@Nonnull FieldSettingsChangeListener listener)
    {
        changeListeners.registerListener(listener);
    }

    /**
     * Removes a listener, which is called if a field settings change.
     *
     * @param listener the listener to remove. Must not be null
     */
    public void removeChangeListener(@Nonnull FieldSettingsChangeListener listener)
    {
        changeListeners.unregisterListener(listener);
    }
}
