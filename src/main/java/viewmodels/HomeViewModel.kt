package viewmodels

import androidx.lifecycle.ViewModel

/** HomeActivity's own view model; it holds no state yet. */
class HomeViewModel : ViewModel()
