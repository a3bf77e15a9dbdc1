package com.jaltatia.clientservices.unifiedportal;

import static org.junit.Assert.assertEquals;

import com.jaltatia.clientservices.TestStart;
import com.jaltatia.clientservices.provider.unifiedportal.UnifiedPortalConfiguration;

import engine.ShadowUnifiedPortalServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnifiedPortalServiceTest {

    @Test
    public void sendsClientInfoToThePortalAndDeliversTheAnswer() {
        UnifiedPortalService service = TestStart.user(TestStart.client()).getUnifiedPortalService();
        UnifiedPortalConfiguration configuration = new UnifiedPortalConfiguration();
        configuration.setServerURL("https://portal.example.test");
        List<Object> results = new ArrayList<>();
        SendClientInfoCompletionHandler handler = new SendClientInfoCompletionHandler() {
            @Override
            public void onSuccess() {
                results.add("sent");
            }

            @Override
            public void onError(UnifiedPortalError error) {
                results.add(error);
            }
        };

        service.sendClientInfo(configuration, "Softphone", "4.2", handler);
        service.sendClientInfo(new UnifiedPortalConfiguration(), "Softphone", "4.2", handler);
        TestStart.deliver();

        assertEquals(List.of("sent", UnifiedPortalError.FAILED), results);
        assertEquals(List.of("https://portal.example.test: Softphone 4.2"),
                ((ShadowUnifiedPortalServiceImpl) Shadow.extract(service)).mClientInfo);
    }
}
