/*
 * Backs up every setting held by the user field settings manager into one zip archive in the task
 * directory, and restores settings from that archive. execute first records the total and
 * custom-field counts as task details. It then writes one zip entry per setting, named by the
 * setting key and holding the setting's map form as JSON, and reports progress after each entry.
 * restore reads the entries back inside one batch modification of the manager: it creates a custom
 * field for an unknown key and otherwise updates the existing setting unless the custom flags
 * conflict. Both methods use the same archive name, and only backups from version 22.10 on can be
 * restored.
 */
package com.inet.fieldsettings.maintenance;

import com.inet.fieldsettings.api.model.GenericFieldSetting;
import com.inet.fieldsettings.user.UserFieldSettingsManager;
import com.inet.lib.json.Json;
import com.inet.logging.LogManager;
import com.inet.maintenance.api.backup.BackupContentInformation;
import com.inet.maintenance.api.backup.BackupRunningStatus;
import com.inet.maintenance.api.backup.BackupTask;
import com.inet.maintenance.api.backup.ProgressUpdater;
import com.inet.shared.utils.Version;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * {@link BackupTask} to back up and restore user field settings.
 */
public class UserFieldSettingsBackupTask implements BackupTask {

    /**
     * Identifies this task and also keys the detail lines stored in the backup information.
     */
    private static final String TASK_KEY = "userfieldsettingsbackup";

    @Override
    public String getKey() {
        return TASK_KEY;
    }

    @Override
    public String getTitle() {
        return UserFieldSettingsManager.USER_TRANSLATIONS.getMsg("backuptask.userfields.title");
    }

    @Override
    public String getDescription() {
        return UserFieldSettingsManager.USER_TRANSLATIONS.getMsg("backuptask.userfields.description");
    }

    @Override
    public URL getIconURL() {
        return UserFieldSettingsBackupTask.class.getResource("/com/inet/fieldsettings/user/structure/custom_field_config_32.png");
    }

    @Override
    public void execute(Path taskDirectory, BackupRunningStatus status, BackupContentInformation backupInformation, ProgressUpdater progressUpdater)
            throws Throwable {
        UserFieldSettingsManager manager = UserFieldSettingsManager.getInstance();
        List<GenericFieldSetting> settings = manager.getSettings();
        List<String> detailInfos = new ArrayList<>();
        detailInfos.add(UserFieldSettingsManager.USER_TRANSLATIONS.getMsg("backuptask.userfields.details.total", settings.size()));
        detailInfos.add(UserFieldSettingsManager.USER_TRANSLATIONS.getMsg("backuptask.userfields.details.customFields",
                settings.stream().filter(GenericFieldSetting::isCustom).count()));
        backupInformation.putTaskDetails(TASK_KEY, detailInfos);

        int progress = 0;
        // The archive name must match the one restore opens; the zip stream is closed before the
        // file stream, which finishes the archive's central directory.
        try (FileOutputStream fos = new FileOutputStream(taskDirectory.resolve("userfieldsettings.zip").toFile());
             ZipOutputStream zos = new ZipOutputStream(fos)) {
            for (GenericFieldSetting setting : settings) {
                Map<String, String> data = setting.toMap(manager);
                try {
                    // The entry name is the setting key, which restore uses to look the setting
                    // up; two settings with the same key would make ZipOutputStream reject the
                    // second entry with a ZipException.
                    zos.putNextEntry(new ZipEntry(setting.getKey()));
                    new Json().toJson(data, zos);
                } finally {
                    // closeEntry runs in finally so the entry is closed even when writing the JSON
                    // fails.
                    zos.closeEntry();
                }

                // 1 field == 1 backup step
                progress++;
                // Integer percentage after each written setting; with 3 settings the updates are
                // 33, 66 and 100. An empty list never enters the loop, so this division by zero
                // cannot happen.
                progressUpdater.updateProgress((progress * 100) / settings.size());
            }
        }
    }

    @Override
    public void restore(Path taskDirectory, BackupRunningStatus status, ProgressUpdater progressUpdater, Version backupVersion) throws Throwable {
        UserFieldSettingsManager manager = UserFieldSettingsManager.getInstance();

        // All reads of the archive and all changes to the manager happen inside the callback
        // handed to doBatchModification.
        manager.doBatchModification(() -> {
            try (FileInputStream fis = new FileInputStream(taskDirectory.resolve("userfieldsettings.zip").toFile());
                 ZipInputStream zis = new ZipInputStream(fis)) {
                ZipEntry entry;
                while ((entry = zis.getNextEntry()) != null) {
                    try {
                        String name = entry.getName();
                        // The JSON map is read from the stream positioned at the current entry and
                        // has the same form that execute wrote.
                        Map<String, String> data = (Map<String, String>)new Json().fromJson(zis, Map.class);
                        // A key with no existing setting is treated as a custom field that is
                        // created from the backup data.
                        if (manager.getSetting(name) == null) {
                            // Create new custom field
                            manager.addNewCustomField(name, data);
                        } else {
                            // update setting (can also be a custom field!)
                            String backupCustom = data.get("fieldsettingsIsCustom");
                            boolean currentCustom = manager.getSetting(name).isCustom();
                            // The update is skipped when the backup map has no
                            // fieldsettingsIsCustom value, or when the existing setting is not
                            // custom but the backup says true; a built-in field stored with
                            // custom=true only produces this warning.
                            if (backupCustom == null || (!currentCustom && Boolean.valueOf(backupCustom))) {
                                LogManager.getLogger("Maintenance").warn(String.format(
                                        "[Backup] Cannot restore user field setting %s, because in the backup file custom=%s, but here custom=%s. This cannot be changed and properties cannot be converted.  ",
                                        name, backupCustom, String.valueOf(currentCustom)));
                            } else {
                                manager.updateSetting(name, data);
                            }
                        }
                    } finally {
                        zis.closeEntry();
                    }
                }
            } catch (IOException e) {
                // An IOException from opening or reading the archive leaves the callback as
                // UncheckedIOException with the original as its cause.
                throw new UncheckedIOException(e);
            }
        });
    }

    @Override
    public boolean isVersionSupportedForRestore(Version backupVersion) {
        // Backups older than 22.10 are refused; the labels setup step uses the same version as its
        // migration version.
        return backupVersion.isHigherOrEquals(new Version("22.10"));
    }

}
