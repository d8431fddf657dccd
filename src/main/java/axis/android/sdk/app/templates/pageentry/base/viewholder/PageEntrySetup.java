package axis.android.sdk.app.templates.pageentry.base.viewholder;

/**
 * Setup contract for entry components; V is the view model type that initialise receives.
 */
public interface PageEntrySetup<V> {

    /**
     * Use this method to bind any views you define in your layout XML resource.
     */
    void registerViewItems();

    /**
     * Use this method to initialise or prepare your view or data
     *
     * @param viewModel this parameter is a pass through parameter for a
     *                  ViewModel that a certain component might require in order
     *                  to function properly.
     */
    void initialise(V viewModel);


    /**
     * Use this method to populate the views with data
     * that your XML resource should display.
     */
    void populate();

}
