package com.zenbedor.service;

import com.zenbedor.core.messaging.EventBus;
import com.zenbedor.core.observer.EventObserver;

/**
 * Event bus task that tells observers through ServiceHelper when run.
 */
class ServiceStopTask extends EventBus.ObserverTask<EventObserver>{
    final MainService service;

    ServiceStopTask(MainService service){
        this.service = service;
    }

    @Override
    public void run(){
    	ServiceHelper.notifyObservers();
    }
}
