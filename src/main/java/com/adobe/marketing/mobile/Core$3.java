package com.adobe.marketing.mobile;

/**
 * Keeps only the callback; the Core passed to the constructor is not stored.
 */
class Core$3 implements Module.OneTimeListenerBlock {
         final AdobeCallback callback;

         /**
          * Constructor.
          *
          * @param core the enclosing {@code Core}
          * @param callback called with the privacy status read from the heard event
          */
         Core$3(final Core core, AdobeCallback callback) {
            this.callback = callback;
            }

         /**
          * Called when the event is heard; passes its privacy status to the callback.
          *
          * @param event the event heard by this listener
          */
         @Override
         public void call(Event event) {
            EventData data = event.getData();
            // Reads the same "global.privacy" key that setPrivacyStatus writes in its
            // configuration update.
            final String privacyStatus = data.getString("global.privacy");
               callback.call(MobilePrivacyStatus.fromString(privacyStatus));
            }
         }
