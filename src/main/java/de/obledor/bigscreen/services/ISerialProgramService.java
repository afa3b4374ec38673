/*
 * Starts asynchronous loads of SerialProgram lists, either all programs or those for one
 * SearchCategory. Each call returns its running AsyncTask and reports through the same Callback
 * type.
 */
package de.obledor.bigscreen.services;

import android.os.AsyncTask;

import de.obledor.bigscreen.models.SearchCategory;
import de.obledor.bigscreen.models.SerialProgram;

public interface ISerialProgramService extends IService {

    interface Callback extends IServiceResultCallback<SerialProgram> {
    }

    AsyncTask getAllSerialPrograms(Callback callback);

    AsyncTask getSerialProgramsBySearchCategory(SearchCategory searchCategory, Callback callback);
}
