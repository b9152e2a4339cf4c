// Stand-in for the platform's upgrade service interface: a marker for services run on upgrade.
package kd.bos.service.upgrade;

public interface IUpgradeService {
}
