package di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject

/** The app's view model factory (the fragments that hold one make their view models with their default factory). */
class ViewModelFactory @Inject constructor() : ViewModelProvider.Factory {
    /**
     * Only works for view models with a no-argument constructor. Others throw here.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.getDeclaredConstructor().newInstance()
}
